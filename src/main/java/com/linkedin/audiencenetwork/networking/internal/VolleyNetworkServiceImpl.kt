package com.linkedin.audiencenetwork.networking.internal

import android.content.Context
import b6.a_2
import c6.b_2
import c6.j
import com.android.volley.o_2
import com.google.gson.Gson
import com.linkedin.audiencenetwork.core.Clock
import com.linkedin.audiencenetwork.core.CoroutineContextType
import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler
import com.linkedin.audiencenetwork.core.logging.Logger
import com.linkedin.audiencenetwork.core.networking.HttpInterceptor
import com.linkedin.audiencenetwork.core.networking.HttpRequest
import com.linkedin.audiencenetwork.core.networking.HttpResponse
import com.linkedin.audiencenetwork.core.networking.HttpResponseListener
import com.linkedin.audiencenetwork.core.networking.NetworkService
import com.linkedin.audiencenetwork.core.telemetry.TelemetryService
import g0.k_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import n2.q
import q2.g_2
import q5.m_2
import y2.l_2

/**
 * Implementation of NetworkService backed by a Volley request queue, which also serves as a cache
 * for serialized data models.
 */
internal class VolleyNetworkServiceImpl(
    private val appContext: Context,
    private val gson: Gson,
    @CoroutineContextType("DEFAULT_COROUTINE_CONTEXT")
    private val defaultCoroutineContext: g_2,
    @CoroutineContextType("IO_COROUTINE_CONTEXT")
    private val ioCoroutineContext: g_2,
    @CoroutineContextType("MAIN_COROUTINE_CONTEXT")
    private val mainCoroutineContext: g_2
) : NetworkService {

    companion object {
        private const val LOG_TAG = "VolleyNetworkServiceImpl"
    }

    /**
     * Volatile lets isInitialized, called from any thread, see writes made inside the IO
     * coroutines.
     */
    @Volatile
    private var isVolleyNetworkServiceInitialized = false

    private lateinit var liUncaughtExceptionHandler: LiUncaughtExceptionHandler
    private lateinit var logger: Logger
    private lateinit var telemetryService: TelemetryService

    private lateinit var mutex: a_2
    private lateinit var clock: Clock

    private val queue: o_2 = k_2.a(appContext)

    override fun <T> execute(
        request: HttpRequest,
        listener: HttpResponseListener<T>,
        responseClass: Class<T>,
        interceptor: HttpInterceptor?
    ) {
        // A null interceptor is mapped to q.j() and a present one to q.e(interceptor), and both go
        // to the list overload.
        execute(request, listener, responseClass, if (interceptor != null) q.e(interceptor) else q.j())
    }

    /**
     * Returns null when there is no entry, the entry has no bytes, or the bytes give no string.
     * Exceptions of type j are reported and also give null; other exceptions propagate.
     */
    override fun <T> getCachedDataModel(key: String, deserializer: b_2): T? {
        return try {
            val cacheEntry = queue.d().get(key)
            if (cacheEntry != null) {
                cacheEntry.a?.let { byteArray ->
                    val cacheString = m_2.s(byteArray)
                    cacheString?.let {
                        kotlinx.serialization.json.a_2.d.b(deserializer, it)
                    }
                }
            } else {
                null
            }
        } catch (volleyError: j) {
            liUncaughtExceptionHandler.reportNonFatalAndThrowInDebug(
                logTag = LOG_TAG,
                exception = volleyError
            )

            null
        }
    }

    override fun initialize(complete: l_2) {
        CoroutineScope(ioCoroutineContext).launch {
            logger.debug(LOG_TAG, { "initialize() called" })

            // The lock makes concurrent initialize calls run one at a time, so only the first does
            // the work. Every caller's complete still runs on the main context with the current
            // flag, while the lock is held.
            mutex.withLock {
                if (isVolleyNetworkServiceInitialized) {
                    logger.debug(LOG_TAG, { "Already initialized!" })
                } else {
                    var initializeScenario = ""

                    val sharedPreferences = appContext.getSharedPreferences("init_for_shutdown_shared_preferences", Context.MODE_PRIVATE)
                    // When this preference flag is set, queue.h() is skipped, but the service is
                    // still marked initialized and complete receives true.
                    if (sharedPreferences.getBoolean("initialization_for_shutdown", false)) {
                        initializeScenario = "for_shutdown"
                    } else {
                        queue.h()
                    }
                    isVolleyNetworkServiceInitialized = true

                    logger.debug(LOG_TAG, { "initialize($initializeScenario) success? $isVolleyNetworkServiceInitialized" })
                }

                withContext(mainCoroutineContext) {
                    complete(isVolleyNetworkServiceInitialized)
                }
            }
        }
    }

    /**
     * This must run before any other method, because reading a lateinit field before it is set
     * throws UninitializedPropertyAccessException.
     */
    fun inject(
        liUncaughtExceptionHandler: LiUncaughtExceptionHandler,
        logger: Logger,
        telemetryService: TelemetryService,
        mutex: a_2,
        clock: Clock
    ) {
        this.liUncaughtExceptionHandler = liUncaughtExceptionHandler
        this.logger = logger
        this.telemetryService = telemetryService
        this.mutex = mutex
        this.clock = clock
    }

    @Throws(j::class)
    override fun <T> putDataModelInCache(key: String, serializer: c6.k_2, value: T, ttl: Long?) {
        val newCacheEntry = com.android.volley.b_2.a_2()

        newCacheEntry.a = m_2.t(kotlinx.serialization.json.a_2.d.c(serializer, value))
        // The store time comes from the injected clock, so inject must have been called first.
        newCacheEntry.d = clock.getCurrentTimestamp().timestampInMillis
        // A null ttl is stored as Long.MAX_VALUE.
        newCacheEntry.e = ttl ?: Long.MAX_VALUE

        queue.d().b(key, newCacheEntry)
    }

    override fun removeDataFromCache(key: String): Boolean {
        // Returns true only when an entry existed before removal; a missing key returns false
        // without calling remove.
        return queue.d().get(key)?.let {
            queue.d().remove(key)
            true
        } ?: false
    }

    override fun <T> execute(
        request: HttpRequest,
        listener: HttpResponseListener<T>,
        responseClass: Class<T>,
        httpInterceptors: List<HttpInterceptor>
    ) {
        logger.debug(LOG_TAG, { "execute(${request.url}) called" })

        val responseListener = object : HttpResponseListener<T> {
            override fun onSuccess(response: HttpResponse<T>) {
                // Interceptors that claim the request see the response before the caller's
                // listener does, in list order.
                for (interceptor in httpInterceptors) {
                    if (interceptor.shouldIntercept(request)) {
                        interceptor.intercept(response)
                    }
                }

                listener.onSuccess(response)
            }

            override fun onFailure(reason: String, statusCode: Int) {
                listener.onFailure(reason, statusCode)
            }
        }

        val volleyRequest = VolleyHttpRequest(
            request,
            responseListener,
            responseClass,
            liUncaughtExceptionHandler,
            logger,
            gson,
            ioCoroutineContext,
            telemetryService
        )

        if (httpInterceptors.isEmpty()) {
            logger.debug(LOG_TAG, { "No HttpInterceptor for the request, adding it directly to RequestQueue" })

            logger.debug(LOG_TAG, { "Executing network request: $request" })
            queue.a(volleyRequest)
            return
        } else {
            // If at least one of the interceptors requires interception, ask it and process the results.
            // Otherwise, add the request to queue and return.
            if (httpInterceptors.none { it.shouldIntercept(request) }) {
                logger.debug(LOG_TAG, { "HttpInterceptors doesn't require interception, adding the request to RequestQueue" })

                logger.debug(LOG_TAG, { "Executing network request: $request" })
                queue.a(volleyRequest)
                return
            }

            // Checking with all the intercepting interceptors if the request is eligible to proceed
            // If all of them say yes, request will be sent out
            // If one of them says no, request will be returned
            if (httpInterceptors.all { !it.shouldIntercept(request) || it.intercept(request).proceed }) {
                logger.debug(LOG_TAG, { "All of the HttpInterceptors want to proceed, adding the request to RequestQueue with headers: ${request.headers}" })

                logger.debug(LOG_TAG, { "Executing network request: $request" })
                queue.a(volleyRequest)
            } else {
                logger.warn(LOG_TAG, { "One of the HttpInterceptors doesn't want to proceed, returning the request" })

                // A refused request never reaches the queue; the caller only gets this failure.
                listener.onFailure("One of the HttpInterceptors doesn't want to proceed, request is returned")
            }
        }
    }

    override fun isInitialized(): Boolean {
        return isVolleyNetworkServiceInitialized
    }

    override fun shutdown() {
        CoroutineScope(ioCoroutineContext).launch {
            logger.debug(LOG_TAG, { "shutdown() called" })

            // The flag is cleared before queue.i() is called, without taking the mutex.
            isVolleyNetworkServiceInitialized = false
            queue.i()
        }
    }
}
