/*
 * Serves as the SDK's entry point: initialize stores three coroutine contexts, sets up the core
 * provider on the default context, fetches a bidder token on success and reports the result on the
 * main context. The stored contexts are shared state: fetchBidderToken and shutdown read them, so
 * initialize normally runs first, while shutdown falls back to Dispatchers defaults when they are
 * unset. Shutdown first runs initializeForShutdown, which may call initialize itself with fixed
 * version and key strings, and only then hands off to CoreServiceProvider.shutdown.
 */
package com.linkedin.audiencenetwork

import android.content.Context
import com.linkedin.audiencenetwork.core.CoreServiceProvider
import com.linkedin.audiencenetwork.core.ServiceProviderUtils
import com.linkedin.audiencenetwork.core.internal.ServiceUtils
import com.linkedin.audiencenetwork.core.logging.LogcatLoggingLevel
import com.linkedin.audiencenetwork.core.logging.Logger
import com.linkedin.audiencenetwork.core.networking.NetworkService
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * The purpose of this class is:
 *  - Serve as the SDK's entry point at the application level.
 *  - Manage SDK initialization and shutdown.
 */
object LinkedInAudienceNetwork {

    private const val TAG = "LinkedInAudienceNetwork"

    /**
     * Reading a lateinit context before it is assigned throws, which is why shutdown checks the
     * default and main contexts with isInitialized before using them.
     */
    private lateinit var mainCoroutineContext: CoroutineContext
    private lateinit var ioCoroutineContext: CoroutineContext
    private lateinit var defaultCoroutineContext: CoroutineContext

    /**
     * @return Boolean true if SDK is initialized, false otherwise.
     */
    @get:JvmName("isInitialized")
    val isInitialized: Boolean
        get() = CoreServiceProvider.isInitialized()

    /**
     * @return String the version of the SDK
     */
    @get:JvmName("getVersion")
    val version: String
        get() = CoreServiceProvider.getVersion()

    /**
     * Bidder token fetched after a successful initialization.
     */
    @Volatile
    var bidderToken: String? = null
        private set

    /**
     * Resolved on every access, so it is null until the core component exists and log calls made
     * before setup are simply skipped.
     */
    private val logger: Logger? get() = CoreServiceProvider.getComponent()?.logcatLogger()

    /**
     * Requires defaultCoroutineContext to be set, which initialize does before launching; yields
     * null when no core service is available.
     */
    private suspend fun fetchBidderToken(): String? = withContext(defaultCoroutineContext) {
        val coreService = CoreServiceProvider.getService() ?: run {
            logger?.warn(TAG) { "getBidderToken(): CoreService is not available!" }
            return@withContext null
        }

        return@withContext coreService.fetchBidderToken()
    }

    /**
     * Set up SDK components for initialization. Callback complete is called on Main thread
     */
    fun initialize(
        appContext: Context,
        clientVersion: String,
        clientApiKey: String,
        complete: (success: Boolean) -> Unit
    ) {
        // Uses a null network service, the standard dispatchers, disabled logcat output, graceful
        // crash handling and the "LanSdk" tag prefix, so calling this also resets the stored
        // contexts to Dispatchers defaults.
        initialize(
            appContext,
            clientVersion,
            clientApiKey,
            null,
            Dispatchers.Default,
            Dispatchers.Main,
            Dispatchers.IO,
            LogcatLoggingLevel.DISABLED,
            true,
            "LanSdk",
            complete
        )
    }

    /**
     * Set up SDK components for initialization. Callback complete is called on [mainCoroutineContext].
     * @param logcatLoggingLevel Enum value to choose logcat's level to display (DEBUG, INFO, WARN, ERROR, DISABLED).
     */
    fun initialize(
        appContext: Context,
        clientVersion: String,
        clientApiKey: String,
        service: NetworkService? = null,
        defaultCoroutineContext: CoroutineContext = Dispatchers.Default,
        mainCoroutineContext: CoroutineContext = Dispatchers.Main,
        ioCoroutineContext: CoroutineContext = Dispatchers.IO,
        logcatLoggingLevel: LogcatLoggingLevel = LogcatLoggingLevel.DISABLED,
        handleSdkCrashesGracefully: Boolean = true,
        prefixTag: String,
        complete: (success: Boolean) -> Unit
    ) {

        // Assigned before the coroutine starts so later calls see them; a repeat call replaces
        // them even if the SDK is already initialized.
        this.defaultCoroutineContext = defaultCoroutineContext
        this.ioCoroutineContext = ioCoroutineContext
        this.mainCoroutineContext = mainCoroutineContext

        CoroutineScope(defaultCoroutineContext).launch {

            // A repeat call reports success without redoing setup or refreshing bidderToken.
            if (isInitialized) {
                logger?.info(TAG) { "initialize(): Already initialized!" }

                withContext(mainCoroutineContext) {
                    complete(true)
                }

                return@launch
            }

            // with(ServiceProviderUtils) brings the initializeProvider extension on
            // CoreServiceProvider into scope.
            val isLANSDKInitialized = with(ServiceProviderUtils) { CoreServiceProvider.initializeProvider(
                appContext,
                clientVersion,
                clientApiKey,
                service,
                defaultCoroutineContext,
                mainCoroutineContext,
                ioCoroutineContext,
                logcatLoggingLevel,
                handleSdkCrashesGracefully,
                prefixTag
            ) }

            if (!isLANSDKInitialized) {
                logger?.warn(TAG) { "initialize(): Failed (reason: 'isLANSDKInitialized' is false)" }
            } else {
                // Only fetched after a successful setup; on failure bidderToken keeps its earlier
                // value, null on a first attempt.
                bidderToken = fetchBidderToken()

                logger?.info(TAG) { "initialize(): Success!" }
            }

            // Reports the provider's result, so success is reported even when the fetched token is
            // null.
            withContext(mainCoroutineContext) {
                complete(isLANSDKInitialized)
            }
        }
    }

    /**
     * Get whether SDK is initialized for shutdown (suspend). If not already, it will initialize for shutdown.
     *
     * @param appContext Used when initialize for shutdown.
     * @return true only if initialized.
     */
    private suspend fun initializeForShutdown(appContext: Context): Boolean =
        suspendCancellableCoroutine { cont ->
            when {
                // Already initialized: the shutdown flag is cleared and the continuation resumes
                // with true at once. Otherwise the flag stays true while initialize runs, and once
                // initialize reports back it is cleared on the default context and the
                // continuation resumes with initialize's result.
                isInitialized -> {
                    ServiceUtils.initializeForShutdown(appContext, false)
                    // The isActive check stops a resume after the caller's coroutine was
                    // cancelled.
                    if (cont.isActive) {
                        cont.resume(true, null)
                    }
                }

                else -> {
                    ServiceUtils.initializeForShutdown(appContext, true)
                    initialize(appContext, "fakeClientVersion", "fakeClientApiKey") {
                        CoroutineScope(defaultCoroutineContext).launch {
                            ServiceUtils.initializeForShutdown(appContext, false)
                            if (cont.isActive) {
                                cont.resume(it, null)
                            }
                        }
                    }
                }
            }
        }




    /**
     * Shut down SDK and disassociate it with an Android application context.
     */
    fun shutdown(appContext: Context, complete: (isShutdownSuccessful: Boolean) -> Unit) {

        // Lets shutdown run even if initialize was never called.
        if (!::defaultCoroutineContext.isInitialized) {
            defaultCoroutineContext = Dispatchers.Default
        }

        if (!::mainCoroutineContext.isInitialized) {
            mainCoroutineContext = Dispatchers.Main
        }

        CoroutineScope(defaultCoroutineContext).launch {

            logger?.info(TAG) { "shutdown() called" }

            val isInitializedForShutdown = initializeForShutdown(appContext)

            logger?.info(TAG) { "shutdown() > isInitializedForShutdown? $isInitializedForShutdown" }

            when {
                // Only a successful preparation reaches the provider's shutdown; otherwise false
                // is reported on the main context.
                isInitializedForShutdown -> CoreServiceProvider.shutdown(appContext) { isShutdownSuccessful: Boolean ->
                    complete(isShutdownSuccessful)
                }
                else -> withContext(mainCoroutineContext) { complete(false) }
            }

        }
    }
}
