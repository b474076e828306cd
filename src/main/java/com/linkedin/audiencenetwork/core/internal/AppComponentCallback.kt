/*
 * Listens to the system's memory-trim callbacks and reacts only to the signal that the app's UI
 * was hidden. That reaction logs the call and runs the callback as a coroutine, so onTrimMemory
 * returns without waiting for it.
 */
package com.linkedin.audiencenetwork.core.internal

import android.content.ComponentCallbacks2
import android.content.res.Configuration
import com.linkedin.audiencenetwork.core.logging.Logger
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Runs [callback] on [coroutineContext] each time the app's UI is hidden, i.e. the app goes to the
 * background.
 */
internal class AppComponentCallback(
    private val callback: () -> Unit,
    private val logger: Logger,
    private val coroutineContext: CoroutineContext
) : ComponentCallbacks2 {
    override fun onTrimMemory(level: Int) {
        // Other trim levels, such as those sent under memory pressure, are ignored.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            logger.debug(TAG) { "onTrimMemory(TRIM_MEMORY_UI_HIDDEN) called" }
            // A fresh scope is made on every call, and nothing keeps or cancels the launched job.
            CoroutineScope(coroutineContext).launch { callback() }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) = Unit

    @Deprecated("Deprecated in Java")
    override fun onLowMemory() = Unit

    private companion object {
        const val TAG = "AppComponentCallback"
    }
}
