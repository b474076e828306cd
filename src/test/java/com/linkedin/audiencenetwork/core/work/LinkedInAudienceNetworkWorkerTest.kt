/*
 * Checks that work scheduled through LinkedInAudienceNetworkWorker runs the named CustomizedWorker
 * subclass. One-time work must finish with the wrapped worker's output and its input passed
 * through. Periodic work keeps running until cancelWork stops it, and a builder for any other
 * worker class makes scheduling return null. WorkManager comes from the Dagger-generated provider
 * factory. scheduleWork and cancelWork take the WorkManagerProvider as receiver inside with.
 */
package com.linkedin.audiencenetwork.core.work

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkInfo.State
import androidx.work.WorkerParameters
import com.linkedin.audiencenetwork.core.internal.bindings.CoreComponent_MainModule_Companion_ProvideWorkManagerFactory
import com.linkedin.audiencenetwork.core.internal.exceptionhandler.LiUncaughtExceptionHandlerImpl
import com.linkedin.audiencenetwork.core.internal.logging.LogcatLogger
import com.linkedin.audiencenetwork.core.logging.LogcatLoggingLevel
import com.linkedin.audiencenetwork.core.work.LinkedInAudienceNetworkWorker.Companion.cancelWork
import com.linkedin.audiencenetwork.core.work.LinkedInAudienceNetworkWorker.Companion.scheduleWork
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LinkedInAudienceNetworkWorkerTest {
    /**
     * Each run adds one to the shared counter and returns the new count and its "in" input as
     * output, so the test can tell runs apart and see the input arrive.
     */
    class CountingWorker(appContext: Context, workerParams: WorkerParameters) : CustomizedWorker<CountingWorker>(appContext, workerParams) {
        override suspend fun doWork() = ListenableWorker.Result.success(
            Data.Builder().putString("run", "${runs.incrementAndGet()}").putString("in", workerParams.inputData.getString("in")).build()
        )
    }

    @Test
    fun scheduledWorkRunsThroughTheWrapperAndCancelStopsIt() = runBlocking {
        val context: Context = RuntimeEnvironment.getApplication()
        val level = LogcatLoggingLevel.DEBUG
        val logger = LogcatLogger(context, Dispatchers.IO, "LanSdk", "CORE", level)
        val handler = LiUncaughtExceptionHandlerImpl(context, logger, false)
        with(WorkManagerProvider(CoreComponent_MainModule_Companion_ProvideWorkManagerFactory.create({ context }, { logger }, { level }))) {
            val once = scheduleWork<CountingWorker>(
                OneTimeWorkRequest.Builder(LinkedInAudienceNetworkWorker::class.java), ExistingWorkPolicy.REPLACE,
                logger, handler, Data.Builder().putString("in", "x")
            )!!
            // Waits up to 5 seconds for the work to reach a finished state.
            val done = withTimeout(5_000) { once.first { it?.state?.isFinished == true } }!!
            assertEquals(State.SUCCEEDED, done.state)
            assertEquals("x", done.outputData.getString("in"))

            val periodic = scheduleWork<CountingWorker>(
                PeriodicWorkRequest.Builder(LinkedInAudienceNetworkWorker::class.java, 50, TimeUnit.MILLISECONDS),
                ExistingPeriodicWorkPolicy.KEEP, logger, handler
            )!!
            // The counter holds the runs so far, say 1 after the one-time work, so the wait is for
            // output "3": two runs of the periodic work.
            val secondRun = "${runs.get() + 2}"
            // Between runs, periodic work is back in ENQUEUED.
            assertEquals(State.ENQUEUED, withTimeout(5_000) { periodic.first { it?.outputData?.getString("run") == secondRun } }!!.state)
            cancelWork<CountingWorker>(logger)
            assertEquals(State.CANCELLED, periodic.first()!!.state)
            val ran = runs.get()
            // At most one more run, one already under way when cancel came, may add to the count.
            delay(300)
            assertTrue(runs.get() <= ran + 1)

            // The builder names CoroutineWorker rather than the wrapper, so scheduling refuses and
            // returns null.
            assertNull(scheduleWork<CountingWorker>(OneTimeWorkRequest.Builder(CoroutineWorker::class.java), ExistingWorkPolicy.REPLACE, logger, handler))
        }
    }

    companion object {
        /**
         * WorkManager builds a new worker object for each run, so the count lives in the companion
         * to carry across them.
         */
        val runs = AtomicInteger()
    }
}
