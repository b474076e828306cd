/*
 * Checks that the Logcat logger writes only lines at or above its configured level, and that
 * DISABLED writes none. Each line must read "[thread id-thread name] tag: message" under a tag
 * formed from the prefix and module. Each call of logAll emits one line per level through a fresh
 * logger and reads back only its own tag.
 */
package com.linkedin.audiencenetwork.core.internal.logging

import android.util.Log
import com.linkedin.audiencenetwork.core.logging.LogcatLoggingLevel
import com.linkedin.audiencenetwork.core.logging.Logger
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class LogcatLoggerTest {
    /**
     * A different module per call keeps each logger's lines apart, since every call in the test
     * writes into the same ShadowLog.
     */
    private fun logAll(module: String, level: LogcatLoggingLevel): List<ShadowLog.LogItem> {
        val logger: Logger = LogcatLogger(RuntimeEnvironment.getApplication(), Dispatchers.Unconfined, "LanSdk", module, level)
        logger.debug("Tag") { "d" }
        // Null message and null throwable; this line is logged as the placeholder text checked
        // below.
        logger.info("Tag", null, null)
        logger.warn("Tag", { "w" })
        logger.error("Tag", { "e" }, IllegalStateException("bad"))
        return ShadowLog.getLogsForTag("LanSdk-$module")
    }

    @Test
    fun writesPrefixModuleLinesAtOrAboveTheLevel() {
        val warn = logAll("WARN", LogcatLoggingLevel.WARN)
        assertEquals(listOf(Log.WARN, Log.ERROR), warn.map { it.type })
        val thread = Thread.currentThread()
        assertEquals("[${thread.id}-${thread.name}] Tag: w", warn[0].msg)
        // The throwable follows the message after " : ", so only the start of the line is fixed.
        assertTrue(warn[1].msg.startsWith("[${thread.id}-${thread.name}] Tag: e : java.lang.IllegalStateException: bad"))

        val debug = logAll("DEBUG", LogcatLoggingLevel.DEBUG)
        assertEquals(listOf(Log.DEBUG, Log.INFO, Log.WARN, Log.ERROR), debug.map { it.type })
        assertTrue(debug[1].msg.endsWith("Tag: Empty/NULL log message"))

        assertEquals(listOf(Log.ERROR), logAll("ERROR", LogcatLoggingLevel.ERROR).map { it.type })
        assertEquals(0, logAll("OFF", LogcatLoggingLevel.DISABLED).size)
    }
}
