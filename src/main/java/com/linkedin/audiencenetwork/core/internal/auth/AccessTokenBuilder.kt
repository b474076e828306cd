/*
 * Turns a JSON object response into an AccessToken, stamped with the clock's current time in
 * milliseconds. Only the JSONObject variant builds anything; the no-argument, JSONArray and
 * REST-encoded variants always return null. A missing or mistyped "token" or "expiresInSeconds"
 * field is logged as a warning and yields null rather than an exception.
 */
package com.linkedin.audiencenetwork.core.internal.auth

import com.linkedin.audiencenetwork.core.Clock
import com.linkedin.audiencenetwork.core.ModuleType
import com.linkedin.audiencenetwork.core.auth.AccessToken
import com.linkedin.audiencenetwork.core.data.DataModel
import com.linkedin.audiencenetwork.core.data.DataModelBuilder
import com.linkedin.audiencenetwork.core.logging.Logger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal open class AccessTokenBuilder(
    @ModuleType("CORE_MODULE") private val logger: Logger,
    private val clock: Clock
) : DataModelBuilder {

    override suspend fun build(): DataModel? = null

    override fun build(response: JSONArray): DataModel? = null

    override fun build(response: JSONObject): DataModel? {
        return try {
            val token = response.getString("token")
            val expiresInSeconds = response.getLong("expiresInSeconds")
            // The response carries only a relative lifetime in seconds, so the moment of building
            // is recorded from the injected clock.
            val timestampInMillis = clock.getCurrentTimestamp().timestampInMillis
            AccessToken(token, expiresInSeconds, timestampInMillis)
        } catch (jsonException: JSONException) {
            logger.warn(
                TAG,
                { "Failed to map JSON element for response: $response while building 'AccessToken'" },
                jsonException
            )
            // Returning null lets callers treat a malformed response the same as having no token.
            null
        }
    }

    @Suppress("UNUSED")
    override suspend fun buildWithRestLiEncoding(): Any? = null

    private companion object {
        const val TAG = "AccessTokenBuilder"
    }
}
