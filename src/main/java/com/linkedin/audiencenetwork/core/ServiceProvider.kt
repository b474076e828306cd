/*
 * Declares how a Service of type T is obtained, started and stopped. The long initialize takes the
 * app context, client credentials and optional overrides for networking, coroutine contexts,
 * Logcat level, crash handling and a tag prefix. Every lifecycle step reports its outcome through
 * a Boolean callback rather than a return value.
 */
package com.linkedin.audiencenetwork.core

import android.content.Context

import com.linkedin.audiencenetwork.core.logging.LogcatLoggingLevel
import com.linkedin.audiencenetwork.core.networking.NetworkService

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.Dispatchers

interface ServiceProvider<T : Service> {
    fun getService(): T?

    fun initialize(
        appContext: Context,
        clientVersion: String,
        clientApiKey: String,
        customNetworkServiceImpl: NetworkService? = null,
        defaultCoroutineContext: CoroutineContext = Dispatchers.Default,
        mainCoroutineContext: CoroutineContext = Dispatchers.Main,
        ioCoroutineContext: CoroutineContext = Dispatchers.IO,
        logcatLoggingLevel: LogcatLoggingLevel = LogcatLoggingLevel.DISABLED,
        handleSdkCrashesGracefully: Boolean = true,
        prefixTag: String,
        callback: (Boolean) -> Unit
    )

    /**
     * Short form with only context, version and key; initializeForShutdown in ServiceProviderUtils
     * calls this form with placeholder credentials.
     */
    fun initialize(appContext: Context, clientVersion: String, clientApiKey: String, callback: (Boolean) -> Unit)

    fun isInitialized(): Boolean

    /**
     * Shutdown also reports its outcome asynchronously and needs the app context.
     */
    fun shutdown(appContext: Context, callback: (Boolean) -> Unit)
}
