/*
 * Checks the telemetry service's batching with a private instance over a wrapped network service.
 * The first test shows that a batch goes out once the instance holds 15 INFO, 10 WARNING or 5
 * CRITICAL events. It also covers a failed batch being kept and resent with the next event, a
 * forced send, and a flush on the app's trim-memory callback. The second test holds every request
 * open. It shows that events already in a pending send are not sent again and that a failed send
 * puts its events back. Events reported from four threads at once must each go out exactly once.
 */
package com.linkedin.audiencenetwork.core.internal.telemetry

import android.content.ComponentCallbacks2
import com.linkedin.audiencenetwork.SdkAgainstServer
import com.linkedin.audiencenetwork.SdkAgainstServer.await
import com.linkedin.audiencenetwork.core.CoreServiceProvider
import com.linkedin.audiencenetwork.core.internal.auth.LanSdkDataProviderImpl
import com.linkedin.audiencenetwork.core.networking.HttpInterceptor
import com.linkedin.audiencenetwork.core.networking.HttpRequest
import com.linkedin.audiencenetwork.core.networking.HttpResponse
import com.linkedin.audiencenetwork.core.networking.HttpResponseListener
import com.linkedin.audiencenetwork.core.networking.NetworkService
import com.linkedin.audiencenetwork.core.telemetry.TelemetryEvent
import com.linkedin.audiencenetwork.core.telemetry.TelemetryEventSeverity
import com.linkedin.audiencenetwork.core.telemetry.TelemetryEventSeverity.CRITICAL
import com.linkedin.audiencenetwork.core.telemetry.TelemetryEventSeverity.INFO
import com.linkedin.audiencenetwork.core.telemetry.TelemetryEventSeverity.WARNING
import com.linkedin.audiencenetwork.core.telemetry.TelemetryEventType
import com.linkedin.audiencenetwork.server.SdkServer
import dagger.Lazy
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TelemetryServiceImplTest {
    private lateinit var server: SdkServer

    @Before
    fun setUp() {
        server = SdkAgainstServer.start()
    }

    @After
    fun tearDown() = SdkAgainstServer.stop(server)

    @Test
    fun sendsBatchesAtThresholdsKeepsFailedOnesAndFlushesInBackground() {
        val c = CoreServiceProvider.getComponent()!!
        val network = c.networkService()
        val answered = AtomicInteger()
        // Counts the answers the service has handled, so that each step starts after the last one ended.
        val counting = object : NetworkService by network {
            override fun <T> execute(httpRequest: HttpRequest, httpResponseListener: HttpResponseListener<T>, responseClass: Class<T>, httpInterceptor: HttpInterceptor?) =
                network.execute(httpRequest, object : HttpResponseListener<T> {
                    // The count rises only after the service's own listener has run, so a wait on
                    // it ends once the service has handled the answer.
                    override fun onSuccess(response: HttpResponse<T>) = httpResponseListener.onSuccess(response).also { answered.incrementAndGet() }
                    override fun onFailure(reason: String, httpStatusCode: Int) =
                        httpResponseListener.onFailure(reason, httpStatusCode).also { answered.incrementAndGet() }
                }, responseClass, httpInterceptor)
        }
        // An instance of its own, so that the SDK's own events don't share its buffers.
        val telemetry = TelemetryServiceImpl(c.logcatLogger(), c.coreService(), counting, c.liUncaughtExceptionHandler(),
            Dispatchers.IO, Lazy { LanSdkDataProviderImpl("app", "1.0", "0.0.6", c.authenticationService()) })
        fun report(severity: TelemetryEventSeverity, times: Int, forceSend: Boolean = false) = repeat(times) {
            telemetry.reportEvent(TelemetryEvent(TelemetryEventType.BIDDER_TOKEN_GENERATION_COMPLETE, severity, 1L, "test-$severity"), forceSend)
        }
        // A batch for a severity is any request whose body holds that severity's marker; the
        // server records failed requests too.
        fun batches(severity: TelemetryEventSeverity) = server.received.filter { "test-$severity" in it.body }
        // Counts markers by splitting: a body with n markers splits into n + 1 pieces. No marker
        // is a substring of another.
        fun eventsIn(severity: TelemetryEventSeverity, batch: Int) = batches(severity)[batch].body.split("test-$severity").size - 1

        // Reaching each threshold sends exactly one batch holding all the events, and it is the
        // service's answer number i + 1.
        for ((i, pair) in listOf(INFO to 15, WARNING to 10, CRITICAL to 5).withIndex()) {
            val (severity, threshold) = pair
            report(severity, threshold)
            await { answered.get() == i + 1 }
            assertEquals(1, batches(severity).size)
            assertEquals(threshold, eventsIn(severity, 0))
            assertEquals("/lanSdkTelemetryEvents?action=submit", batches(severity)[0].path)
        }

        // The next batch gets a 500, so the second CRITICAL request fails.
        server.answer("/lanSdkTelemetryEvents", 500, "")
        report(CRITICAL, 5)
        await { answered.get() == 4 }
        server.clearAnswer("/lanSdkTelemetryEvents")
        // One more CRITICAL event brings the five kept events to six, over the threshold of 5, so
        // the third request carries all six.
        report(CRITICAL, 1)
        await { answered.get() == 5 }
        assertEquals(6, eventsIn(CRITICAL, 2))
        // forceSend sends at once, though only one event is held.
        report(CRITICAL, 1, forceSend = true)
        await { answered.get() == 6 }
        assertEquals(1, eventsIn(CRITICAL, 3))

        report(WARNING, 1)
        // The lone WARNING is below its threshold of 10; the trim-memory callback makes the
        // service send it anyway, as the second WARNING request.
        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN)
        await { answered.get() == 7 }
        assertEquals(1, eventsIn(WARNING, 1))
    }

    @Test
    fun sendsEachEventOnceWhileASendIsPendingAndPutsFailedOnesBack() {
        val c = CoreServiceProvider.getComponent()!!
        // Requests with their listeners, in the order the service sent them.
        val pending = LinkedBlockingQueue<Pair<HttpRequest, HttpResponseListener<JSONObject>>>()
        // Holds every request unanswered until the test answers it.
        val holding = object : NetworkService by c.networkService() {
            @Suppress("UNCHECKED_CAST")
            override fun <T> execute(httpRequest: HttpRequest, httpResponseListener: HttpResponseListener<T>, responseClass: Class<T>, httpInterceptor: HttpInterceptor?) {
                // The request is never passed on, so it stays pending until the test calls its
                // listener.
                pending.add(httpRequest to httpResponseListener as HttpResponseListener<JSONObject>)
            }
        }
        val telemetry = TelemetryServiceImpl(c.logcatLogger(), c.coreService(), holding, c.liUncaughtExceptionHandler(),
            Dispatchers.IO, Lazy { LanSdkDataProviderImpl("app", "1.0", "0.0.6", c.authenticationService()) })
        fun report(severity: TelemetryEventSeverity, times: Int) = repeat(times) {
            telemetry.reportEvent(TelemetryEvent(TelemetryEventType.BIDDER_TOKEN_GENERATION_COMPLETE, severity, 1L, "held"), false)
        }
        // Events in a request, counted by the marker in its body.
        fun held(request: HttpRequest) = request.body!!.contentBlock().split("held").size - 1
        // Waits up to 10 seconds for the next request and fails if none comes.
        fun next() = pending.poll(10, TimeUnit.SECONDS)!!.let { (request, listener) -> held(request) to listener }

        report(CRITICAL, 5)
        val (first, firstListener) = next()
        report(CRITICAL, 5)
        val (second, secondListener) = next()
        // The second request carries only the five new events, not the five still pending in the
        // first.
        assertEquals(5 to 5, first to second)
        firstListener.onSuccess(HttpResponse(200, null, JSONObject()))
        // The failed request's five events go back to the buffer, and the forced send carries
        // exactly those.
        secondListener.onFailure("down", 500)
        telemetry.forceSendEvents()
        assertEquals(5, next().first)

        // Events reported from several threads at once each reach one request.
        List(4) { thread { report(INFO, 300) } }.forEach { it.join() }
        telemetry.forceSendEvents()
        var sent = 0
        await {
            // Drains every request queued so far and adds up their events until all 1,200 are
            // seen.
            generateSequence { pending.poll() }.forEach { sent += held(it.first) }
            sent >= 1200
        }
        // Exactly 1,200 events arrive: none is lost and none is sent twice.
        assertEquals(1200, sent)
    }
}
