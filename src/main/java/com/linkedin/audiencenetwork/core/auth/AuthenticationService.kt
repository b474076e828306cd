package com.linkedin.audiencenetwork.core.auth

/**
 * Holds the access token the SDK's server requests carry, and the client session.
 */
interface AuthenticationService {
    /**
     * The current token, or null when none is held.
     */
    val accessToken: AccessToken?

    val isInitialized: Boolean

    fun initialize(complete: (Boolean) -> Unit)

    fun shutdown()

    /**
     * Drops the current token. Returns whether a cached token was removed.
     */
    fun revokeAccessToken(): Boolean

    fun getClientSessionUUID(): String

    /**
     * Fetches a new token from the server; null when that fails.
     */
    suspend fun fetchAccessToken(): AccessToken?
}
