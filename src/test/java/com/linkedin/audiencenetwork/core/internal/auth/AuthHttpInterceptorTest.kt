/*
 * Checks end to end, against a local test server, that the authentication interceptor puts the
 * current access token on outgoing requests, refuses to send when there is none and then gets a
 * new one, and renews the token after a 401. The authentication service, network service and
 * interceptor all come from one component and share its token. Each step therefore reads the token
 * from the service only after waiting for it to change.
 */
package com.linkedin.audiencenetwork.core.internal.auth

import com.linkedin.audiencenetwork.Outcome
import com.linkedin.audiencenetwork.SdkAgainstServer
import com.linkedin.audiencenetwork.SdkAgainstServer.await
import com.linkedin.audiencenetwork.core.CoreServiceProvider
import com.linkedin.audiencenetwork.core.networking.HttpResponse
import com.linkedin.audiencenetwork.server.SdkServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthHttpInterceptorTest {
    private lateinit var server: SdkServer

    @Before
    fun setUp() {
        server = SdkAgainstServer.start()
    }

    @After
    fun tearDown() = SdkAgainstServer.stop(server)

    @Test
    fun addsBearerTokenRefusesAndFetchesWithoutOneAndRenewsAfter401() {
        val component = CoreServiceProvider.getComponent()!!
        val auth = component.authenticationService()
        val interceptor = component.authHttpInterceptor()
        // Passes an Outcome as the response listener and waits until the network service answers
        // it, so each call sees the token state left by the one before.
        fun send() = Outcome<String>().also {
            component.networkService().execute(SdkAgainstServer.post(server, "/ads"), it, String::class.java, interceptor)
        }.await()
        // Counts token-create requests the server has seen; the waits below expect 2 after the
        // revoke and 3 after the 401.
        fun fetches() = server.received.count { it.path == "/lanSdkAccessTokens?action=create" }
        server.answer("/ads", 200, "ad")

        await { auth.accessToken != null }
        val first = auth.accessToken!!.token
        assertEquals("ad", send().response!!.body)
        assertEquals("Bearer $first", server.received.last { it.path == "/ads" }.header("Authorization"))

        // With the token gone, the next request fails instead of going out, and the second fetch
        // awaited below follows.
        auth.revokeAccessToken()
        assertNotNull(send().failure)
        await { fetches() == 2 && auth.accessToken != null }
        val second = auth.accessToken!!.token
        send()
        assertEquals("Bearer $second", server.received.last { it.path == "/ads" }.header("Authorization"))

        // A 401 response handed straight to the interceptor, with no request sent, is enough to
        // start a third fetch of a different token.
        interceptor.intercept(HttpResponse(401, null, null))
        await { fetches() == 3 && auth.accessToken.let { it != null && it.token != second } }
    }
}
