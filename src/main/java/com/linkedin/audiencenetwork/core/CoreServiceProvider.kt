/*
 * Keeps one process-wide CoreComponent and drives SDK start-up and tear-down around it. initialize
 * stores the coroutine contexts and then, on the default context, either takes the caller's
 * NetworkService or builds one. initCoreAndMarkCompletion then creates the component once under
 * the mutex and injects its dependencies into the network service. It awaits the network and
 * authentication initializers, and CoreService decides the outcome. Each result reaches the
 * complete callback on the main context, and shutdown stops the services and drops the component
 * so a later initialize builds a fresh one.
 */
package com.linkedin.audiencenetwork.core

import android.content.Context
import androidx.annotation.VisibleForTesting
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.linkedin.audiencenetwork.core.internal.bindings.CoreComponent
import com.linkedin.audiencenetwork.core.internal.bindings.DaggerCoreComponent
import com.linkedin.audiencenetwork.core.logging.LogcatLoggingLevel
import com.linkedin.audiencenetwork.core.logging.Logger
import com.linkedin.audiencenetwork.core.networking.NetworkService
import com.linkedin.audiencenetwork.networking.NetworkServiceProvider
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

@VisibleForTesting
object CoreServiceProvider : ServiceProvider<Service> {
    private const val VERSION = "0.0.6"

    @Volatile @VisibleForTesting internal var coreComponent: CoreComponent? = null

    /**
     * Set by each initialize call. shutdown falls back to Dispatchers.Default when initialize
     * never ran, which avoids a lateinit failure.
     */
    private lateinit var defaultCoroutineContext: CoroutineContext
    /**
     * Every complete callback is switched onto this context. shutdown falls back to
     * Dispatchers.Main when it was never set.
     */
    private lateinit var mainCoroutineContext: CoroutineContext
    private var networkServiceImpl: NetworkService? = null
    /**
     * Serializes component creation so concurrent initialize calls cannot each build a
     * CoreComponent.
     */
    private val mutex = Mutex()

    fun getComponent(): CoreComponent? = coreComponent

    /**
     * Resolved through the component on each access, so it is null before initialization and after
     * shutdown, and every logger?. call is then skipped.
     */
    internal val logger: Logger?
        get() = coreComponent?.logcatLogger()

    fun getVersion(): String {
        return VERSION
    }

    /**
     * False whenever there is no component; otherwise it defers to CoreService's own flag.
     */
    override fun isInitialized(): Boolean = coreComponent?.coreService()?.isInitialized() ?: false

    override fun initialize(
        appContext: Context,
        clientVersion: String,
        clientApiKey: String,
        complete: (Boolean) -> Unit
    ) {
        // Defaults: no injected NetworkService, so one is created; Default/Main/IO dispatchers;
        // logging DISABLED; graceful crash handling on; prefix tag LanSdk.
        initialize(appContext, clientVersion, clientApiKey, null, Dispatchers.Default, Dispatchers.Main, Dispatchers.IO, LogcatLoggingLevel.DISABLED, true, "LanSdk", complete)
    }

    override fun initialize(
        appContext: Context,
        clientVersion: String,
        clientApiKey: String,
        service: NetworkService?,
        defaultCoroutineContext: CoroutineContext,
        mainCoroutineContext: CoroutineContext,
        ioCoroutineContext: CoroutineContext,
        logcatLoggingLevel: LogcatLoggingLevel,
        handleSdkCrashesGracefully: Boolean,
        prefixTag: String,
        complete: (Boolean) -> Unit
    ) {
        // Stored before launching because the method returns at once, and shutdown and later
        // callbacks rely on these contexts.
        this.mainCoroutineContext = mainCoroutineContext
        this.defaultCoroutineContext = defaultCoroutineContext

        CoroutineScope(defaultCoroutineContext).launch {
            // A repeated call after success reports true without rebuilding anything.
            if (isInitialized()) {
                logger?.info("CoreServiceProvider", { "initialize(): Already initialized!" })
                withContext(mainCoroutineContext) { complete(true) }
                return@launch
            }

            val gson = GsonBuilder().create()
            // A caller-supplied service wins. NetworkServiceProvider is asked only when service is
            // null, as in the short overload.
            val networkServiceImpl =
                service ?: NetworkServiceProvider.createNetworkService(
                    appContext,
                    gson,
                    defaultCoroutineContext,
                    mainCoroutineContext,
                    ioCoroutineContext
                )

            this@CoreServiceProvider.networkServiceImpl = networkServiceImpl

            // The run branch is reached only when no service was supplied and createNetworkService
            // returned null.
            this@CoreServiceProvider.networkServiceImpl?.let {
                initCoreAndMarkCompletion(
                    appContext,
                    clientVersion,
                    clientApiKey,
                    it,
                    defaultCoroutineContext,
                    mainCoroutineContext,
                    ioCoroutineContext,
                    logcatLoggingLevel,
                    handleSdkCrashesGracefully,
                    gson,
                    prefixTag,
                    complete
                )
            } ?: run {
                logger?.warn("CoreServiceProvider", { "initialize(): Failed (reason: no implementation found for the 'NetworkService')" })
                withContext(mainCoroutineContext) { complete(false) }
            }
        }
    }

    /**
     * Suspends until the network and authentication initializers have called back, then registers
     * CoreService's callback and returns. complete fires later from that callback.
     */
    @VisibleForTesting
    internal suspend fun initCoreAndMarkCompletion(
        appContext: Context,
        clientVersion: String,
        clientApiKey: String,
        networkServiceImpl: NetworkService,
        defaultCoroutineContext: CoroutineContext,
        mainCoroutineContext: CoroutineContext,
        ioCoroutineContext: CoroutineContext,
        logcatLoggingLevel: LogcatLoggingLevel,
        handleSdkCrashesGracefully: Boolean,
        gson: Gson,
        prefixTag: String,
        complete: (Boolean) -> Unit
    ) {
        withContext(defaultCoroutineContext) {
            // Checking null inside the lock means a second caller reuses the first component,
            // along with the arguments it was built with.
            mutex.withLock {
                if (coreComponent == null) {
                    coreComponent =
                        DaggerCoreComponent.factory().create(
                            appContext,
                            clientVersion,
                            clientApiKey,
                            networkServiceImpl,
                            defaultCoroutineContext,
                            mainCoroutineContext,
                            ioCoroutineContext,
                            logcatLoggingLevel,
                            handleSdkCrashesGracefully,
                            gson,
                            prefixTag
                        )
                }
            }

            // Injection must come before the network service's initialize, since that service gets
            // its exception handler, logger, telemetry, mutex and clock from the component.
            coreComponent?.let { component ->
                networkServiceImpl.apply {
                    // CoreComponent required for injection
                    NetworkServiceProvider.inject(
                        this,
                        component.liUncaughtExceptionHandler(),
                        component.logcatLogger(),
                        component.telemetryService(),
                        component.mutex(),
                        component.clock()
                    )
                    // The network and authentication initializers are awaited in turn, but their
                    // results are ignored. Only the CoreService result decides what complete receives.
                    suspendCancellableCoroutine<Boolean> { done -> initialize { done.resume(it, null) } }
                }

                // Started only after the network initializer has resumed, keeping the order
                // network, authentication, core.
                suspendCancellableCoroutine<Boolean> { done -> component.authenticationService().initialize { done.resume(it, null) } }

                // Wrapping in the 'coreService.initialize()' 'onComplete()', hence not want to verify
                // the 'authenticationService.initialized' and 'networkService.initialized' individually,
                // as they get initialized before.
                component.coreService().initialize { success ->
                    CoroutineScope(defaultCoroutineContext).launch {
                        // Only CoreService's result counts. For example, network false,
                        // authentication true and core true still completes with true.
                        if (success) {
                            logger?.info("CoreServiceProvider", { "initialize(): Success!" })
                        } else {
                            logger?.warn("CoreServiceProvider", { "initialize(): Failed (reason: 'CoreService` initialization failed)" })
                        }

                        // Switch back to the 'Main' thread
                        withContext(mainCoroutineContext) {
                            complete(success)
                        }
                    }
                }
            }
                ?: run {
                    logger?.info("CoreServiceProvider", { "initialize(): Failed (reason: 'CoreComponent' creation failed)" })
                    withContext(mainCoroutineContext) { complete(false) }
                }
        }
    }

    /**
     * Returns null and logs an error until isInitialized is true, so callers should wait for
     * complete(true).
     */
    override fun getService(): CoreService? {
        return if (isInitialized()) {
            coreComponent?.coreService()
        } else {
            logger?.error("CoreServiceProvider", { "'getService()' called before 'initialize()' success!" })
            null
        }
    }

    override fun shutdown(appContext: Context, complete: (Boolean) -> Unit) {
        if (!::defaultCoroutineContext.isInitialized) {
            defaultCoroutineContext = Dispatchers.Default
        }

        if (!::mainCoroutineContext.isInitialized) {
            mainCoroutineContext = Dispatchers.Main
        }

        CoroutineScope(defaultCoroutineContext).launch {
            logger?.info("CoreServiceProvider", { "shutdown() called" })
            // ServiceProviderUtils.initializeForShutdown decides whether teardown happens.
            // Services are stopped only when it returns true.
            val isInitializedForShutdown =
                with(ServiceProviderUtils) { initializeForShutdown(appContext, defaultCoroutineContext) }
            logger?.info("CoreServiceProvider", { "shutdown() > isInitializedForShutdown? $isInitializedForShutdown" })
            if (isInitializedForShutdown) {
                // Order is core, authentication, network, then the key-value store is cleared, and
                // telemetry stops last.
                coreComponent?.let { coreComponent ->
                    coreComponent.coreService().shutdown()
                    coreComponent.authenticationService().shutdown()
                    coreComponent.networkService().shutdown()
                    coreComponent.keyValueStore().clear()
                    coreComponent.telemetryService().shutdown()
                }
                // Clearing the component makes isInitialized false, so the next initialize
                // rebuilds everything.
                coreComponent = null
            }

            // complete receives whether teardown ran, not a per-service result.
            withContext(mainCoroutineContext) { complete(isInitializedForShutdown) }
        }
    }
}
