/*
 * Checks the networking layer against a local test server that answers /model with an access-token
 * JSON. Through the component's Volley-based service it covers interceptors running in order on
 * both request and response. It also covers parsing one body as String, JSONObject, ByteArray, a
 * Gson model or an InputStream, a refusal stopping a request before it is sent, the data-model
 * cache, and the retry policy. Another test shows that the HttpURLConnection service sends the
 * same request as Volley and reports a server status, or -1, on failure.
 */
package com.linkedin.audiencenetwork.networking.internal

import com.android.volley.NoConnectionError
import com.android.volley.TimeoutError
import com.google.gson.Gson
import com.linkedin.audiencenetwork.Outcome
import com.linkedin.audiencenetwork.SdkAgainstServer
import com.linkedin.audiencenetwork.SdkAgainstServer.post
import com.linkedin.audiencenetwork.core.CoreServiceProvider
import com.linkedin.audiencenetwork.core.auth.AccessToken
import com.linkedin.audiencenetwork.core.networking.HttpInterceptResult
import com.linkedin.audiencenetwork.core.networking.HttpInterceptor
import com.linkedin.audiencenetwork.core.networking.HttpRequest
import com.linkedin.audiencenetwork.core.networking.HttpResponse
import com.linkedin.audiencenetwork.server.SdkServer
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VolleyNetworkServiceImplTest {
    /**
     * The same JSON is read back as each body type below; its fields match AccessToken("t", 60,
     * 5).
     */
    private val model = """{"token":"t","expiresInSeconds":60,"timestampInMillis":5}"""
    private lateinit var server: SdkServer
    private val component get() = CoreServiceProvider.getComponent()!!

    @Before
    fun setUp() {
        server = SdkAgainstServer.start()
        server.answer("/model", 200, model)
    }

    @After
    fun tearDown() = SdkAgainstServer.stop(server)

    /**
     * Waits on an Outcome listener until the service answers, and returns it with either a
     * response or a failure set.
     */
    private fun <T> send(cls: Class<T>, request: HttpRequest = post(server, "/model"), interceptors: List<HttpInterceptor> = emptyList()) =
        Outcome<T>().also { component.networkService().execute(request, it, cls, interceptors) }.await()

    @Test
    fun sendsThroughInterceptorsInOrderParsesBodiesAndFailsOnRefusal() {
        assertTrue(component.networkService() is VolleyNetworkServiceImpl)
        val asked = mutableListOf<String>()
        // Each interceptor records its name and sets a header on the way out, records name and
        // status on the way back, and lets the request go on only when proceed is true.
        fun interceptor(name: String, proceed: Boolean) = object : HttpInterceptor {
            override fun shouldIntercept(httpRequest: HttpRequest) = true
            override fun intercept(httpRequest: HttpRequest): HttpInterceptResult {
                asked += name
                httpRequest.headers["X-$name"] = name
                return HttpInterceptResult(proceed, null)
            }
            override fun <T> intercept(httpResponse: HttpResponse<T>) {
                asked += "$name:${httpResponse.statusCode}"
            }
        }

        assertEquals(model, send(String::class.java, interceptors = listOf(interceptor("a", true), interceptor("b", true))).response!!.body)
        // Requests pass a then b, and responses reach them in the same order.
        assertEquals(listOf("a", "b", "a:200", "b:200"), asked)
        val sent = server.received.last { it.path == "/model" }
        // X-Test and the {"a":1} JSON body come from the post helper; the interceptor headers go
        // along with them.
        assertEquals(listOf("POST", "/model", "1", "a", "b", "{\"a\":1}", "application/json"),
            listOf(sent.method, sent.path, sent.header("X-Test"), sent.header("X-a"), sent.header("X-b"), sent.body, sent.header("Content-Type")))

        assertEquals("t", send(JSONObject::class.java).response!!.body!!.getString("token"))
        assertArrayEquals(model.toByteArray(), send(ByteArray::class.java).response!!.body)
        assertEquals(AccessToken("t", 60, 5), send(AccessToken::class.java).response!!.body)
        assertEquals(model, send(InputStream::class.java).response!!.body!!.reader().readText())

        asked.clear()
        val count = server.received.count { it.path == "/model" }
        // a refuses, so b is never asked and the server sees no new request.
        assertNotNull(send(String::class.java, interceptors = listOf(interceptor("a", false), interceptor("b", true))).failure)
        assertEquals(listOf("a"), asked)
        assertEquals(count, server.received.count { it.path == "/model" })
    }

    @Test
    fun cachesReadsAndRemovesDataModels() {
        val service = component.networkService()
        val token = AccessToken("cached", 60, 5)
        service.putDataModelInCache("key", AccessToken.serializer(), token, null)
        assertEquals(token, service.getCachedDataModel("key", AccessToken.serializer()))
        // removeDataFromCache returns true only when something was removed, as the second call
        // shows.
        assertTrue(service.removeDataFromCache("key"))
        assertNull(service.getCachedDataModel("key", AccessToken.serializer()))
        assertFalse(service.removeDataFromCache("key"))
    }

    @Test
    fun httpUrlConnectionServiceSendsTheSameRequest() {
        val service = HttpURLConnectionServiceImpl(Gson(), Dispatchers.IO, Dispatchers.IO)
        // This service gets its exception handler, logger and Mutex through inject rather than its
        // constructor.
        service.inject(component.liUncaughtExceptionHandler(), component.logcatLogger(), Mutex())
        // One Volley request first, so the last two /model requests are one from each service.
        send(String::class.java)
        val outcome = Outcome<AccessToken>().also { service.execute(post(server, "/model"), it, AccessToken::class.java) }.await()
        assertEquals(AccessToken("t", 60, 5), outcome.response!!.body)
        val (byVolley, byConnection) = server.received.filter { it.path == "/model" }.takeLast(2)
        // Volley turns HttpURLConnection's caches off, which adds two no-cache headers; all else is the same.
        assertEquals(byVolley.headers - listOf("Cache-control", "Pragma"), byConnection.headers.toMap())
        assertEquals(listOf(byVolley.method, byVolley.path, byVolley.body), listOf(byConnection.method, byConnection.path, byConnection.body))

        server.answer("/model", 404, "gone")
        val failed = Outcome<String>().also { service.execute(post(server, "/model"), it, String::class.java) }.await()
        // On an HTTP error, the failure carries the body and the status.
        assertEquals("gone" to 404, failed.failure)

        // Stopped right after it starts, this server leaves an address with nothing listening.
        val down = SdkServer(0).also { it.stop() }
        val refused = Outcome<String>().also { service.execute(post(down, "/model"), it, String::class.java) }.await()
        // No response at all gives -1 in place of a status.
        assertEquals(-1, refused.failure!!.second)
    }

    @Test
    fun retryPolicyRetriesAsWritten() {
        // A 503 is tried 5 times in all, while 404 and 509 are tried once, so only some server
        // errors are retried.
        for ((status, attempts) in listOf(503 to 5, 404 to 1, 509 to 1)) {
            server.answer("/r$status", status, "busy")
            assertEquals(status, send(String::class.java, post(server, "/r$status", retry = true)).failure!!.second)
            assertEquals(attempts, server.received.count { it.path == "/r$status" })
        }
        // Without retry = true, even a 503 is sent only once.
        server.answer("/once", 503, "")
        send(String::class.java, post(server, "/once"))
        assertEquals(1, server.received.count { it.path == "/once" })
        // A timeout or a refused connection brings no response, and is retried too.
        val policy = VolleyRetryPolicy(telemetryService = component.telemetryService())
        policy.retry(TimeoutError())
        policy.retry(NoConnectionError())
        // Each retry call counts one, with no response needed.
        assertEquals(2, policy.currentRetryCount)

        // The retry-limit event from the runs above reaches the server only once telemetry is
        // forced to send.
        component.telemetryService().forceSendEvents()
        SdkAgainstServer.await { server.received.any { "NETWORK_REQUEST_RETRY_LIMIT_REACHED" in it.body } }
    }
}
