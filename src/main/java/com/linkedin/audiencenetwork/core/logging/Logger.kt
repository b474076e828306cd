package com.linkedin.audiencenetwork.core.logging

/**
 * The SDK's logger. The message is a lambda, so it is only built when the level lets it through.
 */
interface Logger {
    val logcatLoggingLevel: LogcatLoggingLevel

    fun debug(classTag: String, msg: (() -> String)? = null, throwable: Throwable? = null)

    fun info(classTag: String, msg: (() -> String)? = null, throwable: Throwable? = null)

    fun warn(classTag: String, msg: (() -> String)? = null, throwable: Throwable? = null)

    fun error(classTag: String, msg: (() -> String)? = null, throwable: Throwable? = null)

    fun debug(classTag: String, msg: () -> String) = debug(classTag, msg, null)

    fun info(classTag: String, msg: () -> String) = info(classTag, msg, null)

    fun warn(classTag: String, msg: () -> String) = warn(classTag, msg, null)

    fun error(classTag: String, msg: () -> String) = error(classTag, msg, null)
}
