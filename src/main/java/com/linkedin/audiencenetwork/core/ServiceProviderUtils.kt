/*
 * Turns the callback-based ServiceProvider.initialize into suspending calls that resume with its
 * Boolean result. initializeProvider forwards every argument to the long initialize and waits for
 * its callback. initializeForShutdown makes sure a provider is initialized enough to be shut down,
 * setting a ServiceUtils flag before and after so it can tell whether the current initialization
 * exists only to allow shutdown.
 */
package com.linkedin.audiencenetwork.core

import android.content.Context

import com.linkedin.audiencenetwork.core.internal.ServiceUtils
import com.linkedin.audiencenetwork.core.logging.LogcatLoggingLevel
import com.linkedin.audiencenetwork.core.networking.NetworkService

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

import kotlin.coroutines.CoroutineContext

object ServiceProviderUtils {
    suspend inline fun <T : Service> ServiceProvider<T>.initializeProvider(
        appContext: Context,
        clientVersion: String,
        clientApiKey: String,
        customNetworkServiceImpl: NetworkService?,
        defaultCoroutineContext: CoroutineContext,
        mainCoroutineContext: CoroutineContext,
        ioCoroutineContext: CoroutineContext,
        logcatLoggingLevel: LogcatLoggingLevel,
        handleSdkCrashesGracefully: Boolean,
        prefixTag: String
    ): Boolean = suspendCancellableCoroutine { continuation ->
        initialize(
            appContext,
            clientVersion,
            clientApiKey,
            customNetworkServiceImpl,
            defaultCoroutineContext,
            mainCoroutineContext,
            ioCoroutineContext,
            logcatLoggingLevel,
            handleSdkCrashesGracefully,
            prefixTag
        ) {
            // The callback hands off to a coroutine on a new scope over defaultCoroutineContext,
            // which then resumes the caller; the isActive check skips resuming once the waiting
            // caller has been cancelled.
            CoroutineScope(defaultCoroutineContext).launch {
                if (continuation.isActive) continuation.resume(it, null)
            }
        }
    }

    suspend inline fun <T : Service> ServiceProvider<T>.initializeForShutdown(
        appContext: Context,
        defaultCoroutineContext: CoroutineContext
    ): Boolean = suspendCancellableCoroutine { continuation ->
        // For shutdown, we don't need a valid client version/API key here
        val clientVersion = "fakeClientVersion"
        val clientApiKey = "fakeClientApiKey"

        // Already initialized: ServiceUtils is told this is not a shutdown-only setup, and the
        // caller resumes with true at once without calling initialize again.
        if (isInitialized()) {
            ServiceUtils.initializeForShutdown(appContext = appContext, initializedForShutdownOnly = false)
            if (continuation.isActive) continuation.resume(true, null)
        } else {
            // Not initialized: the shutdown-only flag is set before initialize runs, then reset to
            // false in the callback before resuming with the provider's result, so a failed
            // initialization resumes with false but still resets the flag.
            ServiceUtils.initializeForShutdown(appContext = appContext, initializedForShutdownOnly = true)
            initialize(appContext, clientVersion, clientApiKey) {
                CoroutineScope(defaultCoroutineContext).launch {
                    ServiceUtils.initializeForShutdown(appContext = appContext, initializedForShutdownOnly = false)
                    if (continuation.isActive) continuation.resume(it, null)
                }
            }
        }
    }
}
