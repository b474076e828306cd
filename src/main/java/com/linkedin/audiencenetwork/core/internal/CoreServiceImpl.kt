/*
 * Keeps a single system network callback and forwards its events to every registered user
 * callback. It also runs initialization and shutdown under a shared mutex and fetches a bidder
 * token on the IO context. addNetworkCallback registers the system callback when the first user
 * arrives, and removeNetworkCallback unregisters it when the last one leaves. Initialization can
 * also register it. Shutdown clears the user set, drops the system callback and unregisters the
 * component callback. Initialize and shutdown each launch work on the default context and return
 * at once, so callers learn of completion only through the initialize callback.
 */
package com.linkedin.audiencenetwork.core.internal

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build

import androidx.annotation.RequiresApi
import androidx.annotation.RequiresPermission

import com.linkedin.audiencenetwork.core.CapabilitiesHelper
import com.linkedin.audiencenetwork.core.CoreService
import com.linkedin.audiencenetwork.core.CoreServiceProvider
import com.linkedin.audiencenetwork.core.CoroutineContextType
import com.linkedin.audiencenetwork.core.ModuleType
import com.linkedin.audiencenetwork.core.internal.data.BidderTokenProvider
import com.linkedin.audiencenetwork.core.logging.Logger
import com.linkedin.audiencenetwork.core.telemetry.TelemetryEvent
import com.linkedin.audiencenetwork.core.telemetry.TelemetryEventSeverity
import com.linkedin.audiencenetwork.core.telemetry.TelemetryEventType

import java.util.Collections

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Core service: initialization, network callback fan-out, bidder token fetching and shutdown.
 */
internal class CoreServiceImpl(
    private val appContext: Context,
    @ModuleType("CORE_MODULE") private val logger: Logger,
    @CoroutineContextType("DEFAULT_COROUTINE_CONTEXT")
    private val defaultCoroutineContext: CoroutineContext,
    @CoroutineContextType("IO_COROUTINE_CONTEXT")
    private val ioCoroutineContext: CoroutineContext,
    @CoroutineContextType("MAIN_COROUTINE_CONTEXT")
    private val mainCoroutineContext: CoroutineContext,
    private val mutex: Mutex,
    private val connectivityManager: ConnectivityManager,
    private val capabilitiesHelper: CapabilitiesHelper
) : CoreService {
    /**
     * User callbacks that receive forwarded events; being a set, adding the same callback twice
     * keeps one entry, and since Collections.synchronizedSet does not lock iteration, every
     * forEach below wraps it in synchronized on this set.
     */
    private val networkCallbackUsers: MutableSet<ConnectivityManager.NetworkCallback> =
        Collections.synchronizedSet(mutableSetOf())
    /**
     * The one callback handed to ConnectivityManager; non-null means registration was attempted,
     * and it is the handle needed to unregister.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null
    /**
     * Holds only the most recent component callback so shutdown can unregister it.
     */
    private var appComponentCallback: AppComponentCallback? = null

    /**
     * Volatile so isInitialized, which reads without the mutex, sees writes made inside the mutex
     * on another thread.
     */
    @Volatile
    private var isCoreServiceInitialized = false

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    private fun registerNetworkCallback() {
        logger.debug(TAG) { "registerNetworkCallback() called" }
        // initialize and the first user both ask for the one system callback; a second call
        // keeps the registered one, so it can still be unregistered.
        if (networkCallback != null) {
            return
        }
        // Comparing with != true treats a null answer from the helper the same as a denied
        // permission.
        if (capabilitiesHelper.isPermissionGranted(Manifest.permission.ACCESS_NETWORK_STATE) != true) {
            logger.debug(TAG) { "Missing permission '${Manifest.permission.ACCESS_NETWORK_STATE}', returning..." }
            return
        }

        // Each override calls super, logs, then forwards the same arguments to all current users
        // while holding the set's lock, so users added or removed meanwhile wait until the loop
        // ends.
        networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                logger.debug(TAG) { "NetworkCallback#onAvailable(network: $network) called" }
                synchronized(networkCallbackUsers) {
                    networkCallbackUsers.forEach { user ->
                        user.onAvailable(network)
                    }
                }
            }

            override fun onBlockedStatusChanged(network: Network, blocked: Boolean) {
                super.onBlockedStatusChanged(network, blocked)
                logger.debug(TAG) {
                    "NetworkCallback#onBlockedStatusChanged(network: " +
                        "$network, blocked: $blocked) called"
                }
                // Users only get onBlockedStatusChanged on API 29 and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    synchronized(networkCallbackUsers) {
                        networkCallbackUsers.forEach { user ->
                            user.onBlockedStatusChanged(network, blocked)
                        }
                    }
                }
            }

            override fun onCapabilitiesChanged(
                network: Network,
                networkCapabilities: NetworkCapabilities
            ) {
                super.onCapabilitiesChanged(network, networkCapabilities)
                logger.debug(TAG) {
                    "NetworkCallback#onCapabilitiesChanged(network: $network, " +
                        "networkCapabilities: $networkCapabilities) called"
                }
                synchronized(networkCallbackUsers) {
                    networkCallbackUsers.forEach { user ->
                        user.onCapabilitiesChanged(network, networkCapabilities)
                    }
                }
            }

            override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {
                super.onLinkPropertiesChanged(network, linkProperties)
                logger.debug(TAG) {
                    "NetworkCallback#onLinkPropertiesChanged(network: $network, " +
                        "linkProperties: $linkProperties) called"
                }
                synchronized(networkCallbackUsers) {
                    networkCallbackUsers.forEach { user ->
                        user.onLinkPropertiesChanged(network, linkProperties)
                    }
                }
            }

            override fun onLosing(network: Network, maxMsToLive: Int) {
                super.onLosing(network, maxMsToLive)
                logger.debug(TAG) { "NetworkCallback#onLosing(network: $network, maxMsToLive: $maxMsToLive) called" }
                synchronized(networkCallbackUsers) {
                    networkCallbackUsers.forEach { user ->
                        user.onLosing(network, maxMsToLive)
                    }
                }
            }

            override fun onLost(network: Network) {
                super.onLost(network)
                logger.debug(TAG) { "NetworkCallback#onLost(network: $network) called" }
                synchronized(networkCallbackUsers) {
                    networkCallbackUsers.forEach { user ->
                        user.onLost(network)
                    }
                }
            }

            override fun onUnavailable() {
                super.onUnavailable()
                logger.debug(TAG) { "NetworkCallback#onUnavailable() called" }
                // Users only get onUnavailable on API 26 and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    synchronized(networkCallbackUsers) {
                        networkCallbackUsers.forEach { user ->
                            user.onUnavailable()
                        }
                    }
                }
            }
        }
        // Short-circuit order: below API 24 the default-network call is skipped, and on 24 and
        // above the WIFI-only request is a fallback used only when
        // registerNetworkCallbackForApi24Plus returns false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !registerNetworkCallbackForApi24Plus()) {
            registerNetworkCallbackForApi21Plus()
        }
    }

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    private fun registerNetworkCallbackForApi21Plus() {
        // The request limits callbacks to networks with WIFI transport; any exception is logged
        // and swallowed, leaving networkCallback set.
        try {
            networkCallback?.let {
                connectivityManager.registerNetworkCallback(
                    NetworkRequest.Builder()
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .build(),
                    it
                )
            }
        } catch (exception: Exception) {
            logger.warn(
                TAG,
                { "Exception when calling 'connectivityManager.registerNetworkCallback'" },
                exception
            )
        }
    }

    @RequiresApi(Build.VERSION_CODES.N)
    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    private fun registerNetworkCallbackForApi24Plus(): Boolean {
        // Returns true only when a callback existed and registration did not throw; both a null
        // callback and any exception give false, which sends the caller to the WIFI-only fallback.
        return try {
            networkCallback?.let {
                connectivityManager.registerDefaultNetworkCallback(it)
                true
            } ?: false
        } catch (sec: SecurityException) {
            logger.warn(
                TAG,
                { "Android 11 Security exception bug when calling 'connectivityManager.registerDefaultNetworkCallback'" },
                sec
            )
            false
        } catch (exception: Exception) {
            logger.warn(
                TAG,
                { "Exception when calling 'connectivityManager.registerDefaultNetworkCallback'" },
                exception
            )
            false
        }
    }

    private fun unregisterNetworkCallback() {
        // The field is cleared even when unregistering throws, so a later registerNetworkCallback
        // builds and registers a fresh object instead of returning early.
        networkCallback?.let {
            try {
                connectivityManager.unregisterNetworkCallback(it)
            } catch (exception: Exception) {
                logger.warn(
                    TAG,
                    { "Exception when calling 'connectivityManager.unregisterNetworkCallback()'" },
                    exception
                )
            }
            networkCallback = null
        }
    }

    override fun addAppComponentCallback(callback: () -> Unit) {
        // A second call overwrites the field, so only the latest callback is reachable from
        // shutdown.
        appComponentCallback = AppComponentCallback(callback, logger, defaultCoroutineContext)
        appContext.applicationContext.registerComponentCallbacks(appComponentCallback)
    }

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    override fun addNetworkCallback(callback: ConnectivityManager.NetworkCallback) {
        logger.debug(TAG) { "addNetworkCallback(callback: $callback) called" }
        networkCallbackUsers.add(callback)
        // Registration is tied to the set growing to one. Example: adding A gives size 1 and
        // registers; adding B gives size 2 and does nothing. Adding A again to {A} keeps size 1,
        // reaches registerNetworkCallback, and it returns early.
        if (networkCallbackUsers.size == 1) {
            registerNetworkCallback()
        }
    }

    /**
     * Lint is suppressed because registerNetworkCallback checks the permission at runtime before
     * registering.
     */
    @SuppressLint("MissingPermission")
    override fun initialize(complete: (Boolean) -> Unit) {
        logger.debug(TAG) { "initialize() called" }
        // A new scope per call; nothing keeps it, so the launched work cannot be cancelled from
        // here.
        val scope = CoroutineScope(defaultCoroutineContext)
        scope.launch {
            logger.debug(TAG) { "initialize() called" }
            // The mutex orders this block against shutdown, so the flag and callback registration
            // cannot interleave with a teardown.
            mutex.withLock {
                if (isCoreServiceInitialized) {
                    logger.debug(TAG) { "Already initialized!" }
                } else {
                    var message = ""
                    // In the for_shutdown case the service is marked initialized without
                    // registering the network callback.
                    if (ServiceUtils.isInitializedForShutdown(appContext)) {
                        message = "for_shutdown"
                    } else {
                        registerNetworkCallback()
                    }
                    isCoreServiceInitialized = true
                    logger.debug(TAG) { "initialize($message) success? $isCoreServiceInitialized" }
                }

                // Callback on the main thread
                withContext(mainCoroutineContext) {
                    // Runs while the mutex is still held; the flag is true in both branches, so
                    // complete always receives true.
                    complete(isCoreServiceInitialized)
                }
            }
        }
    }

    override fun isInitialized(): Boolean {
        return isCoreServiceInitialized
    }

    override fun removeNetworkCallback(callback: ConnectivityManager.NetworkCallback) {
        logger.debug(TAG) { "removeNetworkCallback(callback: $callback) called" }
        // Removing a callback that was never added still reaches the empty check, and
        // unregistering is then a no-op if no system callback exists.
        networkCallbackUsers.remove(callback)
        if (networkCallbackUsers.isEmpty()) {
            unregisterNetworkCallback()
        }
    }

    override suspend fun fetchBidderToken(): String {
        // A new BidderTokenProvider is built on every call; the token is produced on the IO
        // context and returned from it.
        return withContext(ioCoroutineContext) {
            val bidderTokenProvider =
                BidderTokenProvider(logger, appContext, ioCoroutineContext)
            val bidderToken = bidderTokenProvider.fetchBase64EncodedBidderToken()

            // If no component or telemetry service is available, the event is skipped and the
            // token is still returned.
            CoreServiceProvider.getComponent()?.telemetryService()?.reportEvent(
                TelemetryEvent(
                    TelemetryEventType.BIDDER_TOKEN_GENERATION_COMPLETE,
                    TelemetryEventSeverity.INFO,
                    System.currentTimeMillis(),
                    "Successfully generated Base64 encoded bidder token: $bidderToken"
                ),
                true
            )
            bidderToken
        }
    }

    override fun shutdown() {
        val scope = CoroutineScope(defaultCoroutineContext)
        // Launched asynchronously, so shutdown returns before the teardown runs; the mutex keeps
        // it from overlapping initialize.
        scope.launch {
            logger.debug(TAG) { "shutdown() called" }
            mutex.withLock {
                isCoreServiceInitialized = false
                // Users are cleared first, so if an event arrives before unregistering finishes,
                // it is forwarded to no one.
                networkCallbackUsers.clear()
                unregisterNetworkCallback()
                appComponentCallback?.let {
                    appContext.applicationContext.unregisterComponentCallbacks(it)
                }
            }
        }
    }

    companion object {
        /**
         * Log tag passed to every logger call in this class.
         */
        private const val TAG = "CoreServiceImpl"
    }
}
