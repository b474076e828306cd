package com.linkedin.audiencenetwork.networking

import android.content.Context
import com.google.gson.Gson
import com.linkedin.audiencenetwork.core.Clock
import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler
import com.linkedin.audiencenetwork.core.logging.Logger
import com.linkedin.audiencenetwork.core.networking.NetworkService
import com.linkedin.audiencenetwork.core.telemetry.TelemetryService
import com.linkedin.audiencenetwork.networking.internal.HttpURLConnectionServiceImpl
import com.linkedin.audiencenetwork.networking.internal.VolleyNetworkServiceImpl
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.sync.Mutex

/**
 * Creates the SDK's own [NetworkService] and hands it what it needs once the component exists.
 */
internal object NetworkServiceProvider {

    /**
     * A Volley-backed service, or one over HttpURLConnection when Volley is not on the class path.
     */
    fun createNetworkService(
        appContext: Context,
        gson: Gson,
        defaultCoroutineContext: CoroutineContext,
        mainCoroutineContext: CoroutineContext,
        ioCoroutineContext: CoroutineContext
    ): NetworkService {
        val isVolleyAvailable = try {
            Class.forName("com.android.volley.toolbox.Volley")
            true
        } catch (e: ClassNotFoundException) {
            false
        }
        return if (isVolleyAvailable) {
            VolleyNetworkServiceImpl(appContext, gson, defaultCoroutineContext, ioCoroutineContext, mainCoroutineContext)
        } else {
            HttpURLConnectionServiceImpl(gson, mainCoroutineContext, ioCoroutineContext)
        }
    }

    /**
     * Injects the SDK's own services; a service supplied by the caller is left as it is.
     */
    fun inject(
        networkService: NetworkService,
        liUncaughtExceptionHandler: LiUncaughtExceptionHandler,
        logger: Logger,
        telemetryService: TelemetryService,
        mutex: Mutex,
        clock: Clock
    ) {
        when (networkService) {
            is VolleyNetworkServiceImpl ->
                networkService.inject(liUncaughtExceptionHandler, logger, telemetryService, mutex, clock)
            is HttpURLConnectionServiceImpl -> networkService.inject(liUncaughtExceptionHandler, logger, mutex)
        }
    }
}
