/*
 * Keeps an SDK access token and a client session UUID. initialize runs on the IO context under the
 * injected mutex, restores or creates the session UUID and requests a new token from the server,
 * unless the app is initialized for shutdown. It then reports the result on the main context.
 * fetchAccessToken turns the network listener callback into a suspending call; on success it keeps
 * the token in memory and in the network cache, with an expiry matching the token's.
 * revokeAccessToken, also called by shutdown, drops both copies and rotates the session UUID.
 */
package com.linkedin.audiencenetwork.core.internal.auth

import android.content.Context
import com.linkedin.audiencenetwork.core.Clock
import com.linkedin.audiencenetwork.core.CoroutineContextType
import com.linkedin.audiencenetwork.core.ModuleType
import com.linkedin.audiencenetwork.core.SdkProperty
import com.linkedin.audiencenetwork.core.auth.AccessToken
import com.linkedin.audiencenetwork.core.auth.AuthenticationService
import com.linkedin.audiencenetwork.core.data.LanSdkDataProvider
import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler
import com.linkedin.audiencenetwork.core.internal.ServiceUtils
import com.linkedin.audiencenetwork.core.internal.networking.HttpRequestGenerator
import com.linkedin.audiencenetwork.core.logging.Logger
import com.linkedin.audiencenetwork.core.networking.HttpRequest
import com.linkedin.audiencenetwork.core.networking.HttpResponse
import com.linkedin.audiencenetwork.core.networking.HttpResponseListener
import com.linkedin.audiencenetwork.core.networking.NetworkService
import com.linkedin.audiencenetwork.core.persistence.KeyValueStore
import com.linkedin.audiencenetwork.core.telemetry.TelemetryEvent
import com.linkedin.audiencenetwork.core.telemetry.TelemetryEventSeverity
import com.linkedin.audiencenetwork.core.telemetry.TelemetryEventType
import com.linkedin.audiencenetwork.core.telemetry.TelemetryService
import java.util.UUID
import javax.inject.Provider
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Default implementation of [AuthenticationService].
 */
internal class AuthenticationServiceImpl(
    private val appContext: Context,
    @ModuleType("CORE_MODULE") private val logger: Logger,
    private val liUncaughtExceptionHandler: LiUncaughtExceptionHandler,
    @CoroutineContextType("IO_COROUTINE_CONTEXT")
    private val ioCoroutineContext: CoroutineContext,
    @CoroutineContextType("MAIN_COROUTINE_CONTEXT")
    private val mainCoroutineContext: CoroutineContext,
    private val mutex: Mutex,
    @ModuleType("CORE_MODULE") private val keyValueStore: KeyValueStore,
    @SdkProperty("CLIENT_API_KEY") private val clientApiKey: String,
    private val networkService: NetworkService,
    private val accessTokenBuilder: AccessTokenBuilder,
    private val lanSdkDataProvider: Provider<LanSdkDataProvider>,
    private val telemetryService: TelemetryService,
    private val clock: Clock
) : AuthenticationService {

    companion object {
        private const val TAG = "AuthenticationServiceImpl"
        /**
         * Key for the token in the network service cache.
         */
        private const val ACCESS_TOKEN_DATA_KEY = "x-li-access-token"
        /**
         * Key for the session UUID in the core key-value store, so a restart can reuse it.
         */
        private const val CLIENT_SESSION_UUID_DATA_KEY = "CLIENT_SESSION_UUID"
    }

    /**
     * Set only in onSuccess of fetchAccessToken and cleared only by revokeAccessToken.
     */
    private var accessTokenInMemory: AccessToken? = null
    /**
     * Stays empty until initialize or revokeAccessToken assigns it, so getClientSessionUUID
     * returns "" before then.
     */
    private var clientSessionUUID = ""

    @Volatile private var isAuthenticationServiceInitialized = false

    /**
     * A token found in the network cache is not copied into accessTokenInMemory, so every read
     * after a memory miss queries the cache again.
     */
    override val accessToken: AccessToken?
        get() {
            // Try reading the AccessToken from in-memory cache.
            if (accessTokenInMemory != null) {
                return accessTokenInMemory
            }

            // If it isn't available in-memory, check the Network.Cache.
            return networkService.getCachedDataModel(ACCESS_TOKEN_DATA_KEY, AccessToken.serializer()).also {
                // Reported on every read where both lookups miss, including reads made before any
                // fetch.
                if (it == null) {
                    telemetryService.reportEvent(
                        TelemetryEvent(
                            type = TelemetryEventType.ACCESS_TOKEN_READ_FROM_CACHE_FAILED,
                            severity = TelemetryEventSeverity.WARNING,
                            clientClkTimeStampInMillis = clock.getCurrentTimestamp().timestampInMillis,
                            description = "Couldn't read 'AccessToken' from network cache"
                        )
                    )
                }
            }
        }

    /**
     * With no token, null == false is false, so only a token whose hasExpired returns false counts
     * as initialized.
     */
    override val isInitialized: Boolean
        get() = accessToken?.hasExpired(clock.getCurrentTimestamp().timestampInMillis) == false

    /**
     * Initializes the authentication service.
     *
     * Once initialized, further calls only report the current state to [complete].
     */
    override fun initialize(complete: (Boolean) -> Unit) {
        // A new scope is created for each call and is not tied to any lifecycle; the caller learns
        // the result only through complete.
        CoroutineScope(ioCoroutineContext).launch {
            logger.debug(TAG, { "initialize() called" })
            // Concurrent calls queue here, so only the first does the fetch; later calls wait, see
            // the flag already set and just report it.
            mutex.withLock {
                // Only the shutdown path sets this; it appears only in the debug log.
                var initializeScenario = ""
                if (isAuthenticationServiceInitialized) {
                    logger.debug(TAG, { "Already initialized!" })
                } else {
                    // This path sets the flag without a session UUID or token, so complete gets
                    // true even though isInitialized may still be false.
                    if (ServiceUtils.isInitializedForShutdown(appContext)) {
                        isAuthenticationServiceInitialized = true
                        initializeScenario = "for_shutdown"
                    } else {
                        val storedClientSessionUUID = keyValueStore.getString(CLIENT_SESSION_UUID_DATA_KEY)
                        // A null or empty stored value gives a new random UUID, which is persisted
                        // asynchronously.
                        if (storedClientSessionUUID.isNullOrEmpty()) {
                            refreshClientSessionUUID()
                        } else {
                            clientSessionUUID = storedClientSessionUUID
                        }
                        // Do not trust existing AccessTokens and attempt to fetch a new one.
                        isAuthenticationServiceInitialized = fetchAccessToken() != null
                    }
                    logger.debug(TAG, { "initialize($initializeScenario) success? $isAuthenticationServiceInitialized" })
                }
                // complete runs while the lock is still held, so a slow callback delays every
                // queued initialize call.
                withContext(mainCoroutineContext) {
                    complete(isAuthenticationServiceInitialized)
                }
            }
        }
    }

    override fun shutdown() {
        // Returns before the revoke runs, and does not take the mutex, so it can interleave with
        // an initialize in progress.
        CoroutineScope(ioCoroutineContext).launch {
            logger.info(TAG, { "shutdown() called" })
            isAuthenticationServiceInitialized = false
            revokeAccessToken()
        }
    }

    /**
     * Runs on the caller's thread. The session UUID is rotated before the token is dropped. The
     * result is whatever the cache removal reports.
     */
    override fun revokeAccessToken(): Boolean {
        refreshClientSessionUUID()
        accessTokenInMemory = null
        return networkService.removeDataFromCache(ACCESS_TOKEN_DATA_KEY)
    }

    override fun getClientSessionUUID() = clientSessionUUID

    /**
     * The in-memory value changes at once, but the store write is launched separately and may
     * finish after this returns.
     */
    private fun refreshClientSessionUUID() {
        clientSessionUUID = UUID.randomUUID().toString()
        CoroutineScope(ioCoroutineContext).launch { keyValueStore.put(CLIENT_SESSION_UUID_DATA_KEY, clientSessionUUID) }
    }

    /**
     * Sends POST /lanSdkAccessTokens?action=create with a Rest.li action header; the JSON body
     * carries the client description and clientApiKey.
     */
    override suspend fun fetchAccessToken(): AccessToken? = withContext(ioCoroutineContext) {
        val request = HttpRequestGenerator.generate(
            method = HttpRequest.Method.POST,
            path = "/lanSdkAccessTokens",
            customHeaders = mapOf(
                "X-RestLi-Method" to "action"
            ),
            bodyContentType = "text/plain",
            expectedResponseContentType = "application/json",
            queryParams = mapOf(
                "action" to "create"
            ),
            jsonObjectData = mapOf(
                "lanSdkClient" to lanSdkDataProvider.get().getLanSdkClientInJSONFormat(),
                "clientSecret" to clientApiKey
            ),
            uncaughtExceptionHandler = liUncaughtExceptionHandler,
            useAccessToken = true
        )

        // Suspends until the listener calls back. Each branch resumes at most once, and the
        // isActive checks skip resuming a continuation that was already cancelled.
        suspendCancellableCoroutine<AccessToken?> { continuation: CancellableContinuation<AccessToken?> ->
            networkService.execute<JSONObject>(
                httpRequest = request,
                httpResponseListener = object : HttpResponseListener<JSONObject> {
                    // Any transport or HTTP failure is reported as critical telemetry and yields
                    // null instead of throwing.
                    override fun onFailure(reason: String, httpStatusCode: Int) {
                        telemetryService.reportEvent(
                            TelemetryEvent(
                                type = TelemetryEventType.ACCESS_TOKEN_FETCH_FAILED,
                                severity = TelemetryEventSeverity.CRITICAL,
                                clientClkTimeStampInMillis = clock.getCurrentTimestamp().timestampInMillis,
                                description = "Failed to fetch 'AccessToken' from server; reason: $reason, httpStatusCode: $httpStatusCode"
                            )
                        )
                        if (continuation.isActive) {
                            continuation.resume(null, null)
                        }
                    }

                    override fun onSuccess(response: HttpResponse<JSONObject>) {
                        logger.debug(TAG, { "onSuccess(response: $response)" })
                        // A null body is treated as a failure, the same way as onFailure.
                        val responseBody = response.body
                        if (responseBody != null) {
                            // A body without a "value" object, or one the builder can't map,
                            // gives null, so initialize reports false.
                            val accessToken = (responseBody.optJSONObject("value")?.let { accessTokenBuilder.build(it) } as AccessToken?)?.also {
                                // Memory and cache are filled before the continuation resumes, so
                                // accessToken already returns the new token when fetchAccessToken
                                // returns.
                                accessTokenInMemory = it
                                // Fix the HTTP caching durations to match exactly with access token expiry timestamp.
                                networkService.putDataModelInCache(
                                    key = ACCESS_TOKEN_DATA_KEY,
                                    serializer = AccessToken.serializer(),
                                    value = it,
                                    expirationTimeInMillis = it.expirationTimeInMillis()
                                )
                            }
                            // A body that has no usable "value" object still resumes here, with
                            // null.
                            if (continuation.isActive) {
                                continuation.resume(accessToken, null)
                            }
                        } else {
                            // Same telemetry type as onFailure; only the description tells the two
                            // cases apart.
                            telemetryService.reportEvent(
                                TelemetryEvent(
                                    type = TelemetryEventType.ACCESS_TOKEN_FETCH_FAILED,
                                    severity = TelemetryEventSeverity.CRITICAL,
                                    clientClkTimeStampInMillis = clock.getCurrentTimestamp().timestampInMillis,
                                    description = "Failed to fetch 'AccessToken' from server; reason: Response body is null"
                                )
                            )
                            if (continuation.isActive) {
                                continuation.resume(null, null)
                            }
                        }
                    }
                },
                responseClass = JSONObject::class.java
            )
        }
    }
}
