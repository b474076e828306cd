package com.linkedin.audiencenetwork.core.internal.networking

import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler
import com.linkedin.audiencenetwork.core.networking.HttpRequest
import java.net.URLEncoder
import org.json.JSONObject

/**
 * Builds the [HttpRequest]s the SDK sends to its server.
 */
internal object HttpRequestGenerator {
    private const val TAG = "HttpRequestGenerator"

    /**
     * System property holding the server's base URL (scheme, host and port).
     */
    const val BASE_URL_PROPERTY = "lanSdk.baseUrl"
    const val DEFAULT_BASE_URL = "http://localhost:18080"

    val baseUrl: String
        get() = System.getProperty(BASE_URL_PROPERTY) ?: DEFAULT_BASE_URL

    /**
     * @param customHeaders headers added to the request as they are
     * @param bodyContentType the body's content type
     * @param expectedResponseContentType sent as the Accept header when given
     * @param jsonObjectData the body, sent as a JSON object of these entries
     * @param uncaughtExceptionHandler told when the body can't be built; the body is then empty
     * @param useAccessToken the request fetches the access token, which the SDK can't work
     * without, so its failed attempts are retried
     */
    fun generate(
        method: HttpRequest.Method,
        path: String,
        customHeaders: Map<String, String> = emptyMap(),
        bodyContentType: String,
        expectedResponseContentType: String? = null,
        queryParams: Map<String, String> = emptyMap(),
        jsonObjectData: Map<String, Any?>,
        uncaughtExceptionHandler: LiUncaughtExceptionHandler,
        useAccessToken: Boolean = false
    ): HttpRequest {
        val query = queryParams.entries.joinToString("&") { (name, value) ->
            "${URLEncoder.encode(name, "UTF-8")}=${URLEncoder.encode(value, "UTF-8")}"
        }
        val headers = customHeaders.toMutableMap()
        expectedResponseContentType?.let { headers["Accept"] = it }

        return HttpRequest(
            url = baseUrl + path + if (query.isEmpty()) "" else "?$query",
            method = method,
            headers = headers,
            body = HttpRequest.Body(bodyContentType) {
                try {
                    JSONObject(jsonObjectData).toString()
                } catch (e: Exception) {
                    uncaughtExceptionHandler.reportNonFatalAndThrowInDebug(TAG, e = e)
                    ""
                }
            },
            shouldRetryRequest = useAccessToken
        )
    }
}
