/*
 * Runs LinkedInAudienceNetwork initialize and shutdown against a local SdkServer. Each test points
 * the HTTP layer at the server's base URL through a system property. Calls go through
 * SdkAgainstServer, so the main looper runs until the SDK's callback answers. The tests check
 * token requests, auth state, the stored session id, registered network callbacks and what
 * shutdown tears down.
 */
package com.linkedin.audiencenetwork

import android.Manifest
import android.content.Context
import android.net.ConnectivityManager
import android.util.Base64
import com.linkedin.audiencenetwork.core.CoreServiceProvider
import com.linkedin.audiencenetwork.core.internal.ServiceUtils
import com.linkedin.audiencenetwork.core.internal.networking.HttpRequestGenerator
import com.linkedin.audiencenetwork.server.SdkServer
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The SDK as its caller runs it: initialize and shutdown against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class LinkedInAudienceNetworkTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: SdkServer

    @Before
    fun setUp() {
        // The permission is granted by default; the permission test denies it again and then
        // expects no network callback.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE)
        // Port 0 lets the system pick a free port, so tests do not clash over one.
        server = SdkServer(0)
        System.setProperty(HttpRequestGenerator.BASE_URL_PROPERTY, server.baseUrl)
    }

    @After
    fun tearDown() {
        // The SDK is shut down before the server stops and the property is cleared, so the next
        // test starts with no initialized SDK.
        if (LinkedInAudienceNetwork.isInitialized) onMain { LinkedInAudienceNetwork.shutdown(app, it) }
        server.stop()
        System.clearProperty(HttpRequestGenerator.BASE_URL_PROPERTY)
    }

    /** Runs [call] and idles the main looper, where the SDK answers, until it answers. */
    private fun onMain(call: ((Boolean) -> Unit) -> Unit) = SdkAgainstServer.call(call)

    private fun waitFor(condition: () -> Boolean) = SdkAgainstServer.await(condition)

    private fun networkCallbacks() =
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).networkCallbacks.size

    /**
     * Counts requests on the token-create path; the first test uses it to show that a second
     * initialize sends no new request.
     */
    private fun tokenRequests() = server.received.count { it.path == "/lanSdkAccessTokens?action=create" }

    @Test
    fun initializeFetchesTokenKeepsSessionAndSetsBidderToken() {
        assertTrue(onMain { LinkedInAudienceNetwork.initialize(app, "1.0.0", "client-api-key", it) })
        assertTrue(LinkedInAudienceNetwork.isInitialized)
        assertEquals("0.0.6", LinkedInAudienceNetwork.version)
        // The bidder token is Base64 without line wraps over a JSON object whose packageName must
        // match the app.
        val bidderToken = LinkedInAudienceNetwork.bidderToken!!
        println("Bidder token: $bidderToken")
        val signals = JSONObject(String(Base64.decode(bidderToken, Base64.NO_WRAP)))
        assertEquals(app.packageName, signals.getString("packageName"))

        assertEquals(1, tokenRequests())
        val component = CoreServiceProvider.getComponent()!!
        val auth = component.authenticationService()
        assertNotNull(auth.accessToken)
        assertTrue(auth.isInitialized)
        // The session id reaches the store later than the callback, so the test polls until the
        // stored value equals the auth service's.
        waitFor { runBlocking { component.keyValueStore().getString("CLIENT_SESSION_UUID") } == auth.getClientSessionUUID() }
        assertEquals(1, networkCallbacks())

        assertTrue(onMain { LinkedInAudienceNetwork.initialize(app, "1.0.0", "client-api-key", it) })
        assertSame(component, CoreServiceProvider.getComponent())
        assertEquals(1, tokenRequests())
    }

    @Test
    fun initializeCompletesWithoutTokenOrNetworkPermission() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_NETWORK_STATE)
        // A 401 answer leaves accessToken null and auth uninitialized, yet initialize still
        // reports true; with the permission denied, no network callback is registered.
        server.answer("/lanSdkAccessTokens", 401, "{}")
        assertTrue(onMain { LinkedInAudienceNetwork.initialize(app, "1.0.0", "client-api-key", it) })
        val auth = CoreServiceProvider.getComponent()!!.authenticationService()
        assertEquals(1, tokenRequests())
        assertNull(auth.accessToken)
        assertFalse(auth.isInitialized)
        assertEquals(0, networkCallbacks())
    }

    @Test
    fun initializeCompletesWhenTheTokenAnswerHoldsNoToken() {
        // A 200 answer holding an empty object counts as no token: auth stays uninitialized
        // although initialize succeeds.
        server.answer("/lanSdkAccessTokens", 200, "{}")
        assertTrue(onMain { LinkedInAudienceNetwork.initialize(app, "1.0.0", "client-api-key", it) })
        assertFalse(CoreServiceProvider.getComponent()!!.authenticationService().isInitialized)
    }

    @Test
    fun shutdownStopsServicesClearsStoreAndDropsComponent() {
        assertTrue(onMain { LinkedInAudienceNetwork.initialize(app, "1.0.0", "client-api-key", it) })
        val component = CoreServiceProvider.getComponent()!!
        // A user of network events shares the one system callback that initialize registered.
        component.coreService().addNetworkCallback(object : ConnectivityManager.NetworkCallback() {})
        assertEquals(1, networkCallbacks())
        // A value is stored before shutdown, so its absence afterwards shows that the store was
        // cleared.
        runBlocking { component.keyValueStore().put("answer", 42) }

        assertTrue(onMain { LinkedInAudienceNetwork.shutdown(app, it) })
        assertFalse(LinkedInAudienceNetwork.isInitialized)
        assertNull(CoreServiceProvider.getComponent())
        assertNull(runBlocking { component.keyValueStore().getInt("answer") })
        // The core and network services stop after the callback has answered, so their flags are
        // polled before the system callback count is checked.
        waitFor { !component.coreService().isInitialized() && !component.networkService().isInitialized() }
        assertEquals(0, networkCallbacks())
    }

    @Test
    fun shutdownBeforeInitializeInitializesForShutdownOnly() {
        assertTrue(onMain { LinkedInAudienceNetwork.shutdown(app, it) })
        assertFalse(LinkedInAudienceNetwork.isInitialized)
        assertNull(CoreServiceProvider.getComponent())
        assertEquals(0, tokenRequests())
        // Shutdown alone must send no token request and must not leave the shutdown-only
        // initialized state behind.
        assertFalse(ServiceUtils.isInitializedForShutdown(app))
    }
}
