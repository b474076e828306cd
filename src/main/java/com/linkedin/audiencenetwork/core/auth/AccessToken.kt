package com.linkedin.audiencenetwork.core.auth

import com.linkedin.audiencenetwork.core.data.DataModel
import kotlinx.serialization.Serializable

/**
 * A server access token, valid for [expiresInSeconds] from [timestampInMillis], when it was received.
 */
@Serializable
data class AccessToken(
    val token: String,
    val expiresInSeconds: Long,
    val timestampInMillis: Long
) : DataModel {
    fun expirationTimeInMillis(): Long = timestampInMillis + expiresInSeconds * 1000

    fun hasExpired(nowMillis: Long): Boolean = nowMillis >= expirationTimeInMillis()
}
