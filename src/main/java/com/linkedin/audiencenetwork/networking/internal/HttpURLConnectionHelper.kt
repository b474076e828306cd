/*
 * Bridges HttpRequest and HttpURLConnection through two extension functions. addFieldsInRequest
 * must run first, since it sets the method, headers and body. handleNetworkResponse then reads the
 * status and flattens the headers. It routes a 2xx body through parse to onSuccess, or the error
 * text to onFailure.
 */
package com.linkedin.audiencenetwork.networking.internal

import com.google.gson.Gson
import com.linkedin.audiencenetwork.core.data.DataModel
import com.linkedin.audiencenetwork.core.logging.Logger
import com.linkedin.audiencenetwork.core.networking.HttpRequest
import com.linkedin.audiencenetwork.core.networking.HttpResponse
import com.linkedin.audiencenetwork.core.networking.HttpResponseListener
import java.io.ByteArrayInputStream
import java.net.HttpURLConnection
import java.nio.charset.Charset
import org.json.JSONObject

/**
 * Writes an [HttpRequest] into an [HttpURLConnection] and reads its response.
 */
internal object HttpURLConnectionHelper {
    private const val TAG = "HttpURLConnectionHelper"

    /**
     * Sets the method and headers, and writes the body unless the method is GET.
     */
    fun HttpURLConnection.addFieldsInRequest(request: HttpRequest) {
        requestMethod = request.method.name
        // Custom headers are set first, so a Content-Type among them is replaced by the body's
        // content type below.
        request.headers.forEach { (name, value) -> setRequestProperty(name, value) }
        val body = request.body
        // A GET never writes a body, even when one is set.
        if (body != null && request.method != HttpRequest.Method.GET) {
            doOutput = true
            setRequestProperty("Content-Type", body.contentType)
            // contentBlock runs only now, so the body is built at send time; use closes the output
            // stream after writing.
            outputStream.use { it.write(body.contentBlock().toByteArray(Charset.defaultCharset())) }
        }
    }

    /**
     * A 2xx response goes to [HttpResponseListener.onSuccess] with its body parsed into [clazz],
     * any other to [HttpResponseListener.onFailure] with its status code.
     */
    fun <T> HttpURLConnection.handleNetworkResponse(
        clazz: Class<T>,
        listener: HttpResponseListener<T>,
        gson: Gson,
        logger: Logger
    ) {
        val statusCode = responseCode
        // Drops the null key HttpURLConnection uses for the status line and joins repeated values
        // with commas. For example, two Set-Cookie values a and b become "a,b".
        val headers = headerFields.filterKeys { it != null }.mapValues { it.value.joinToString(",") }
        if (statusCode in 200..299) {
            val data = inputStream.use { it.readBytes() }
            listener.onSuccess(HttpResponse(statusCode, headers, parse(data, clazz, gson, logger)))
        } else {
            // Prefers the error stream's text; when that stream is absent or empty it falls back
            // to the status message, then to an empty string.
            val reason = errorStream?.use { String(it.readBytes()) }.takeUnless { it.isNullOrEmpty() } ?: responseMessage.orEmpty()
            logger.debug(TAG) { "Request failed with status $statusCode" }
            listener.onFailure(reason, statusCode)
        }
    }

    /**
     * Parses a body the way [VolleyHttpRequest] does.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> parse(data: ByteArray, clazz: Class<T>, gson: Gson, logger: Logger): T? {
        logger.debug(TAG) { "Parsing response as ${clazz.simpleName}" }
        return when {
            // isInstance on sample objects tests whether clazz is String, JSONObject or a
            // supertype of them. Object therefore matches this first branch and receives the body
            // as a String.
            clazz.isInstance("") -> String(data) as? T
            // An empty body yields null instead of a JSONObject parse error.
            clazz.isInstance(JSONObject()) -> String(data).takeIf { it.isNotEmpty() }?.let { JSONObject(it) } as? T
            // DataModel subclasses are decoded from the body text with the supplied Gson.
            DataModel::class.java.isAssignableFrom(clazz) -> gson.fromJson(String(data), clazz)
            // ByteArray receives the bytes as they are; any remaining class falls through to a
            // ByteArrayInputStream over them.
            ByteArray::class.java.isAssignableFrom(clazz) -> data as? T
            else -> ByteArrayInputStream(data) as? T
        }
    }
}
