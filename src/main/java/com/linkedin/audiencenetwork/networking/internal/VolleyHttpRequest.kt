package com.linkedin.audiencenetwork.networking.internal

import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.HttpHeaderParser
import com.google.gson.Gson
import com.linkedin.audiencenetwork.core.CoroutineContextType
import com.linkedin.audiencenetwork.core.data.DataModel
import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler
import com.linkedin.audiencenetwork.core.logging.Logger
import com.linkedin.audiencenetwork.core.networking.HttpRequest
import com.linkedin.audiencenetwork.core.networking.HttpResponse
import com.linkedin.audiencenetwork.core.networking.HttpResponseListener
import com.linkedin.audiencenetwork.core.telemetry.TelemetryService
import java.io.ByteArrayInputStream
import java.nio.charset.Charset
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Tag shared by every log line and non-fatal report from this file.
 */
private const val TAG = "VolleyHttpRequest"

/**
 * An internal class that delegates an [HttpRequest] to Volley's [Request].
 */
internal class VolleyHttpRequest<T>(
    private val request: HttpRequest,
    val listener: HttpResponseListener<T>,
    private val responseClass: Class<T>,
    private val liUncaughtExceptionHandler: LiUncaughtExceptionHandler?,
    private val logger: Logger?,
    private val gson: Gson,
    @CoroutineContextType("IO_COROUTINE_CONTEXT")
    private val ioCoroutineContext: CoroutineContext,
    telemetryService: TelemetryService,
) : Request<HttpResponse<T>>(request.method.ordinal, request.url, Response.ErrorListener {}) {

    // Without shouldRetryRequest, Volley's default retry policy stays in place.
    init {
        if (request.shouldRetryRequest) {
            setRetryPolicy(VolleyRetryPolicy(telemetryService = telemetryService))
            // Connection and server errors are handed to the retry policy instead of failing at
            // once.
            setShouldRetryConnectionErrors(true)
            setShouldRetryServerErrors(true)
        }
    }

    // A null response or any parsing exception becomes a ParseError, so Volley routes it to
    // deliverError.
    override fun parseNetworkResponse(response: NetworkResponse?): Response<HttpResponse<T>> {
        val hydratedResponse = try {
            response?.let {
                logger?.debug(TAG) { "parseNetworkResponse() called; response: ${response.data}" }
                Response.success(
                    HttpResponse(
                        statusCode = it.statusCode,
                        headers = response.headers,
                        body = parseNetworkResponse(response, responseClass),
                    ),
                    HttpHeaderParser.parseCacheHeaders(response),
                )
            }
        } catch (exception: Exception) {
            // The exception is reported before it is turned into a ParseError.
            liUncaughtExceptionHandler?.reportNonFatalAndThrowInDebug(TAG, e = exception)
            Response.error(ParseError(exception))
        }

        return hydratedResponse ?: Response.error(ParseError(response))
    }

    /**
     * Transform the parsed response back into its respective model and invoke the listener.
     *
     * @param response the parsed response to hydrate
     */
    override fun deliverResponse(response: HttpResponse<T>) {
        // The listener runs on the IO context, not on Volley's delivery thread.
        CoroutineScope(ioCoroutineContext).launch {
            listener.onSuccess(response = response)
        }
    }

    /**
     * Transform the parsed [NetworkResponse] into its respective model.
     *
     * @param response the [NetworkResponse] optional body
     * @param responseClass the [Class] respective of the body data model
     * @return a generic model of type [T]
     */
    private fun parseNetworkResponse(
        response: NetworkResponse,
        responseClass: Class<T>,
    ): T? {
        return when {
            // True for String and its supertypes such as Any, so this branch must stay first.
            responseClass.isInstance("") -> {
                logger?.debug(TAG) { "Parsing response as String" }
                String(response.data) as? T
            }

            // An empty body yields null instead of a JSONException.
            responseClass.isInstance(JSONObject()) -> {
                logger?.debug(TAG) { "Parsing response as JSONObject" }
                String(response.data)
                    .takeIf { it.isNotEmpty() }
                    ?.let { json -> JSONObject(json) } as? T
            }

            DataModel::class.java.isAssignableFrom(responseClass) -> {
                logger?.debug(TAG) { "Parsing response as ${responseClass.simpleName}} data model" }
                gson.fromJson(String(response.data), responseClass)
            }

            ByteArray::class.java.isAssignableFrom(responseClass) -> {
                logger?.debug(TAG) { "Parsing response as ByteArray" }
                response.data as? T
            }

            else -> {
                // Every class not matched above gets a stream over the raw body.
                logger?.debug(TAG) { "Parsing response as ByteArrayInputStream" }
                ByteArrayInputStream(response.data) as? T
            }
        }
    }

    /**
     * Parse the [VolleyError], format the request's failure message, and invoke the listener.
     *
     * @param error the unhydrated generic error response
     */
    override fun deliverError(error: VolleyError?) {
        CoroutineScope(ioCoroutineContext).launch {
            // A null error never reaches the listener.
            error?.let {
                // The status code is only present when the server answered. Timeouts and
                // connection failures use the overload without it.
                val httpStatus = error.networkResponse?.statusCode
                // The listener receives the full stack trace as its message.
                val message = error.stackTraceToString()
                if (httpStatus != null) {
                    listener.onFailure(message, httpStatus)
                } else {
                    listener.onFailure(message)
                }
            }
        }
    }

    /**
     * Override the [Request] method to use the body of the HTTP request.
     *
     * @see Request.getBody
     */
    override fun getBody(): ByteArray {
        // A missing body or content block sends an empty array. The platform default charset is
        // used, not one named in contentType.
        return request.body
            ?.contentBlock
            ?.invoke()
            ?.toByteArray(Charset.defaultCharset())
            ?: byteArrayOf()
    }

    /**
     * Override the [Request] method to use the body's content type if it exists.
     *
     * @see Request.getBodyContentType
     */
    override fun getBodyContentType(): String {
        // Falls back to Volley's default content type.
        return request.body?.contentType ?: super.getBodyContentType()
    }

    /**
     * Override the [Request] method to use headers from request.
     *
     * @see Request.getHeaders
     */
    override fun getHeaders(): Map<String, String> = request.headers
}
