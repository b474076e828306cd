package com.linkedin.audiencenetwork.core.internal.logging

import android.content.Context
import android.util.Log
import com.linkedin.audiencenetwork.core.CoroutineContextType
import com.linkedin.audiencenetwork.core.SdkProperty
import com.linkedin.audiencenetwork.core.logging.LogcatLoggingLevel
import com.linkedin.audiencenetwork.core.logging.LogcatLoggingLevel.DEBUG
import com.linkedin.audiencenetwork.core.logging.LogcatLoggingLevel.DISABLED
import com.linkedin.audiencenetwork.core.logging.LogcatLoggingLevel.ERROR
import com.linkedin.audiencenetwork.core.logging.LogcatLoggingLevel.INFO
import com.linkedin.audiencenetwork.core.logging.LogcatLoggingLevel.WARN
import com.linkedin.audiencenetwork.core.logging.Logger
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Implementation for the SDK logger that simply constructs a log message using the given
 * parameters and redirects it to Logcat logging in the Android platform. Log messages have the
 * following format:
 *
 * Log tag in logcat = "SDK_TAG-MODULE_TAG"
 * Formatted log message with goal to differentiate SDK logs from app's logs = "[THREAD_ID-THREAD_NAME] CLASS_TAG: MSG"
 *
 * If there was an exception attached, its stack trace string is concatenated to the message.
 */
internal class LogcatLogger constructor(
    private val appContext: Context,
    @CoroutineContextType("IO_COROUTINE_CONTEXT") private val ioCoroutineContext: CoroutineContext,
    @SdkProperty("LAN_SDK_PREFIX_TAG") private val prefixTag: String,
    private val moduleTag: String,
    override val logcatLoggingLevel: LogcatLoggingLevel
) : Logger {

    /**
     * A level passes when its ordinal is at most the configured level's ordinal, so this depends
     * on the declaration order in LogcatLoggingLevel. A configured DISABLED blocks everything
     * regardless of its position.
     */
    private fun isLoggable(logLevel: LogcatLoggingLevel) =
        logcatLoggingLevel != LogcatLoggingLevel.DISABLED && logLevel.ordinal <= logcatLoggingLevel.ordinal

    private fun logMessage(
        level: LogcatLoggingLevel,
        classTag: String,
        msg: (() -> String)?,
        throwable: Throwable?
    ) {
        if (!isLoggable(level)) {
            return
        }
        val logLevel = when (level) {
            ERROR -> Log.ERROR
            WARN -> Log.WARN
            INFO -> Log.INFO
            DEBUG -> Log.DEBUG
            // A DISABLED level can still pass isLoggable, depending on its ordinal; returning here
            // drops such messages.
            DISABLED -> return
        }
        // The msg lambda and the stack trace are built on the IO context, so the thread in the
        // output is that worker's, not the caller's.
        CoroutineScope(ioCoroutineContext).launch {
            var message = msg?.invoke().orEmpty()
            if (throwable != null) {
                // For example, msg "timeout" with an IOException gives "timeout :
                // java.io.IOException…".
                message = if (message.isNotEmpty()) {
                    message + " : " + Log.getStackTraceString(throwable)
                } else {
                    Log.getStackTraceString(throwable)
                }
            }
            // Reached when msg is null or returns "" and there is no throwable.
            if (message.isEmpty()) {
                message = "Empty/NULL log message"
            }
            // For example, prefix "LAN" and module "CORE" give tag "LAN-CORE" and text
            // "[42-worker-1] Foo: timeout".
            Log.println(
                logLevel,
                "$prefixTag-$moduleTag",
                "[${Thread.currentThread().id}-${Thread.currentThread().name}] $classTag: $message"
            )
        }
    }

    override fun debug(classTag: String, msg: (() -> String)?, throwable: Throwable?) {
        logMessage(DEBUG, classTag, msg, throwable)
    }

    override fun error(classTag: String, msg: (() -> String)?, throwable: Throwable?) {
        logMessage(ERROR, classTag, msg, throwable)
    }

    override fun info(classTag: String, msg: (() -> String)?, throwable: Throwable?) {
        logMessage(INFO, classTag, msg, throwable)
    }

    override fun warn(classTag: String, msg: (() -> String)?, throwable: Throwable?) {
        logMessage(WARN, classTag, msg, throwable)
    }
}
