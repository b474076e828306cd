package com.linkedin.audiencenetwork.core.internal.exceptionhandler

import android.content.Context
import com.linkedin.audiencenetwork.core.ModuleType
import com.linkedin.audiencenetwork.core.SdkProperty
import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler
import com.linkedin.audiencenetwork.core.logging.Logger

/**
 * See [LiUncaughtExceptionHandler]
 *
 * @param appContext Application context
 * @param logger See [Logger]
 * @param handleSdkCrashesGracefully A flag indicating if the unhandled exceptions that could've
 * happened in SDK code should be handled gracefully so as to avoid app crashes.
 */
internal class LiUncaughtExceptionHandlerImpl constructor(
    private val appContext: Context,
    @ModuleType("CORE_MODULE") private val logger: Logger,
    @SdkProperty("HANDLE_SDK_CRASHES_GRACEFULLY") private val handleSdkCrashesGracefully: Boolean
) : LiUncaughtExceptionHandler {
    // Wrap the current default handler so that crashes originating in SDK code are reported
    // instead of being forwarded; all other crashes still reach the previous handler.
    init {
        // The wrapper is installed only when the flag is set, and it captures whatever default
        // handler exists at construction time.
        if (handleSdkCrashesGracefully) {
            Thread.setDefaultUncaughtExceptionHandler(
                UncaughtExceptionHandler(
                    Thread.getDefaultUncaughtExceptionHandler(),
                    this
                )
            )
        }
    }
    override fun reportNonFatalAndThrowInDebug(classTag: String, msg: (() -> String)?, e: Throwable?) {
        val messageString = msg?.invoke()
        val exception = when {
            // A null msg lambda and a null throwable both fall through to a bare AssertionError,
            // so this never fails on missing input.
            messageString != null && e != null -> AssertionError(messageString, e)
            messageString != null && e == null -> AssertionError(messageString)
            e != null -> AssertionError(e)
            else -> AssertionError()
        }
        logger.error(classTag, { "Throwing non fatal exception" }, exception)
    }

    /**
     * Invoked to determine if the caught exception should be handled by this SDK handler.
     *
     * Checks whether any stack trace entry of the exception belongs to a class of the SDK package.
     *
     * @param thread Thread that caught the exception, unused
     * @param exception Caught exception
     *
     * @return Boolean indicating if this exception needs to be handled by the current handler or
     * forwarded instead
     */
    override fun shouldHandle(thread: Thread, exception: Throwable): Boolean {
        for (element in exception.stackTrace) {
            // Any frame with this prefix counts, even below app frames. Only the top-level trace
            // is scanned; causes are not inspected.
            if (element.className.startsWith("com.linkedin.audiencenetwork")) {
                return true
            }
        }
        return false
    }

    private class UncaughtExceptionHandler constructor(
        private val encapsulatedUncaughtExceptionHandler: Thread.UncaughtExceptionHandler?,
        private val liUncaughtExceptionHandler: LiUncaughtExceptionHandler
    ) : Thread.UncaughtExceptionHandler {
        override fun uncaughtException(thread: Thread, exception: Throwable) {
            if (liUncaughtExceptionHandler.shouldHandle(thread, exception)) {
                // SDK-originated crashes are only logged here and never reach the previous
                // handler.
                liUncaughtExceptionHandler.reportNonFatalAndThrowInDebug("LiUncaughtExceptionHandlerImpl", e = exception)
            } else {
                // With no previous default handler, unmatched exceptions are dropped silently.
                encapsulatedUncaughtExceptionHandler?.uncaughtException(thread, exception)
            }
        }
    }
}
