package com.linkedin.audiencenetwork.core.exceptionhandler

/**
 * Handles the SDK's own failures: non-fatal ones are reported, and uncaught exceptions thrown from
 * SDK code are kept from crashing the app when the SDK is set up to handle them gracefully.
 */
interface LiUncaughtExceptionHandler {
    fun reportNonFatalAndThrowInDebug(classTag: String, msg: (() -> String)? = null, e: Throwable? = null)

    /**
     * @return whether [exception], caught on [thread], is the SDK's to handle
     */
    fun shouldHandle(thread: Thread, exception: Throwable): Boolean
}
