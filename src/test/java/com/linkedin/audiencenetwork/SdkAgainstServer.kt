/*
 * Shared helpers for tests that drive the SDK over HTTP. start brings up a local SdkServer and an
 * initialized SDK, and stop shuts both down and clears the base-URL property, so each start needs
 * a matching stop. call turns the SDK's Boolean callback into a blocking result, and await polls a
 * condition while running the main looper. Outcome records one request's success or failure for
 * await to wait on.
 */
package com.linkedin.audiencenetwork

import android.os.Looper
import com.linkedin.audiencenetwork.core.internal.networking.HttpRequestGenerator
import com.linkedin.audiencenetwork.core.logging.LogcatLoggingLevel
import com.linkedin.audiencenetwork.core.networking.HttpRequest
import com.linkedin.audiencenetwork.core.networking.HttpResponse
import com.linkedin.audiencenetwork.core.networking.HttpResponseListener
import com.linkedin.audiencenetwork.server.SdkServer
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Runs the SDK, initialized by its caller's call, against the server stand-in on a free port. */
internal object SdkAgainstServer {
    fun start(): SdkServer {
        val server = SdkServer(0)
        System.setProperty(HttpRequestGenerator.BASE_URL_PROPERTY, server.baseUrl)
        // Passes Dispatchers.Default for the first dispatcher and IO for the other two, with
        // Logcat logging disabled; start fails unless initialize reports true.
        assertTrue(call { done ->
            LinkedInAudienceNetwork.initialize(RuntimeEnvironment.getApplication(), "1.0", "secret", null, Dispatchers.Default,
                Dispatchers.IO, Dispatchers.IO, LogcatLoggingLevel.DISABLED, false, "LanSdk", done)
        })
        return server
    }

    fun stop(server: SdkServer) {
        // Shutdown's Boolean answer is waited for but not checked before the server stops.
        call { done -> LinkedInAudienceNetwork.shutdown(RuntimeEnvironment.getApplication(), done) }
        server.stop()
        System.clearProperty(HttpRequestGenerator.BASE_URL_PROPERTY)
    }

    /** Runs [block] and waits for the answer it hands its callback. */
    fun call(block: ((Boolean) -> Unit) -> Unit): Boolean {
        // The callback may run on another thread, so the answer is kept in an AtomicReference,
        // where null means no answer yet.
        val result = AtomicReference<Boolean>()
        block { result.set(it) }
        await { result.get() != null }
        return result.get()
    }

    /** Waits for [condition], running the main looper meanwhile: Volley answers there, as on a device. */
    fun await(condition: () -> Boolean) {
        // Waits at most 10 seconds; after that, check throws an IllegalStateException saying
        // "timed out".
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            // The 10 ms sleep gives work on other threads time to progress between looper passes.
            Thread.sleep(10)
        }
    }

    /**
     * Builds a POST with body {"a":1} as application/json and an X-Test header; retry is off
     * unless asked for.
     */
    fun post(server: SdkServer, path: String, retry: Boolean = false) = HttpRequest(server.baseUrl + path, HttpRequest.Method.POST,
        mutableMapOf("X-Test" to "1"), HttpRequest.Body("application/json") { "{\"a\":1}" }, retry)
}

/** Records the outcome of one request. */
internal class Outcome<T> : HttpResponseListener<T> {
    /**
     * done is volatile so that await, polling on the test thread, sees a write made on another
     * thread; response or failure is set before it.
     */
    @Volatile private var done = false
    var response: HttpResponse<T>? = null
    var failure: Pair<String, Int>? = null

    override fun onSuccess(response: HttpResponse<T>) {
        this.response = response
        done = true
    }

    override fun onFailure(reason: String, httpStatusCode: Int) {
        failure = reason to httpStatusCode
        done = true
    }

    /**
     * Blocks until either callback has run, then returns this Outcome for chaining.
     */
    fun await() = apply { SdkAgainstServer.await { done } }
}
