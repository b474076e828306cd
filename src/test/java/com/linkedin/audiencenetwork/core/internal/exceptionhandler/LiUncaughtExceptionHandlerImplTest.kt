/*
 * Checks the SDK's uncaught-exception handler with graceful handling on. It replaces the thread
 * default handler and logs crashes whose stack holds an SDK frame as errors without passing them
 * on. All other crashes go to the handler that was installed before it. With graceful handling
 * off, construction leaves the default handler as it was. The default handler is process-wide, so
 * it is saved when the test class is built and put back after each test.
 */
package com.linkedin.audiencenetwork.core.internal.exceptionhandler

import android.util.Log
import com.linkedin.audiencenetwork.core.internal.logging.LogcatLogger
import com.linkedin.audiencenetwork.core.logging.LogcatLoggingLevel
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class LiUncaughtExceptionHandlerImplTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Unconfined runs the logger's coroutine in the calling thread until it first suspends, so the
     * line is in ShadowLog under the tag LanSdk-CORE by the time the assertions read it.
     */
    private val logger = LogcatLogger(app, Dispatchers.Unconfined, "LanSdk", "CORE", LogcatLoggingLevel.DEBUG)
    private val original = Thread.getDefaultUncaughtExceptionHandler()
    private val forwarded = mutableListOf<Throwable>()

    @After
    fun restore() = Thread.setDefaultUncaughtExceptionHandler(original)

    /**
     * The exception's only stack frame names the given class, so the handler's choice rests on
     * that class name alone.
     */
    private fun thrownIn(className: String) =
        RuntimeException("boom").apply { stackTrace = arrayOf(StackTraceElement(className, "run", "F.kt", 1)) }

    @Test
    fun logsCrashesWithAnSdkFrameAndPassesOthersOn() {
        // Installed first, so the handler built next has a previous handler to pass app crashes
        // to, and this list shows which crashes got there.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> forwarded += e }
        LiUncaughtExceptionHandlerImpl(app, logger, true)
        val handler = Thread.getDefaultUncaughtExceptionHandler()!!
        val appCrash = thrownIn("com.example.Game")

        handler.uncaughtException(Thread.currentThread(), thrownIn("com.linkedin.audiencenetwork.core.internal.CoreServiceImpl"))
        handler.uncaughtException(Thread.currentThread(), appCrash)

        assertEquals(listOf(appCrash), forwarded)
        val logs = ShadowLog.getLogsForTag("LanSdk-CORE")
        // One error line, for the SDK crash only; the app crash is not logged under this tag.
        assertEquals(1, logs.size)
        assertEquals(Log.ERROR, logs[0].type)
        assertTrue(logs[0].msg, logs[0].msg.contains("LiUncaughtExceptionHandlerImpl: Throwing non fatal exception"))
        assertTrue(logs[0].msg.contains("boom"))
    }

    @Test
    fun leavesTheHandlerAloneWithoutGracefulHandling() {
        val before = Thread.getDefaultUncaughtExceptionHandler()
        LiUncaughtExceptionHandlerImpl(app, logger, false)
        assertSame(before, Thread.getDefaultUncaughtExceptionHandler())
    }
}
