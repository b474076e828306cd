package com.linkedin.audiencenetwork.networking.internal

import com.android.volley.DefaultRetryPolicy
import com.android.volley.VolleyError
import com.linkedin.audiencenetwork.core.telemetry.TelemetryEvent
import com.linkedin.audiencenetwork.core.telemetry.TelemetryEventSeverity
import com.linkedin.audiencenetwork.core.telemetry.TelemetryEventType
import com.linkedin.audiencenetwork.core.telemetry.TelemetryService

/**
 * An internal class that enhances Volley's default [Request.setRetryPolicy] by configuring
 * more values defaults and declaring retryable connection and server errors.
 */
internal class VolleyRetryPolicy(
    private var initialTimeoutMs: Int =
        DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
    private val maxNumRetries: Int =
        4,
    private val backoffMultiplier: Float =
        2.0f,
    private val telemetryService: TelemetryService,
) : DefaultRetryPolicy(
    initialTimeoutMs,
    maxNumRetries,
    backoffMultiplier,
) {
    /**
     * Decides whether an error may consume one of the retries.
     */
    private fun shouldRetry(error: VolleyError): Boolean {
        // Errors with no network response, such as a timeout or a failed connection, are retried.
        var shouldRetry = error.networkResponse == null

        error.networkResponse?.statusCode?.let {
            // All non-error status codes should not be retried.
            if (it in 200..299 || it == 304) { // Status codes 200..299 indicate a success, 304 means unmodified
                // Success and 304 statuses are never retried.
                return false
            }

            // Does this status code deviate from the defaults and requires overriding?
            when (it) {
                // 4xx statuses that should not be retried
                400, // Bad Request
                401, // Unauthorized
                403, // Forbidden
                404, // Not Found
                413, // Request Entity Too Large
                -> return false
            }

            // Retry on 4xx statuses and on any other status except 509
            shouldRetry = shouldRetry ||
                it in 400..499 ||
                it != 509
        }

        return shouldRetry
    }

    /**
     * DefaultRetryPolicy adds timeout × backoffMultiplier per retry, so with 2.0 the timeout
     * triples: t, 3t, 9t, 27t, 81t across 4 retries.
     */
    override fun retry(error: VolleyError) {
        if (!shouldRetry(error)) {
            // Throwing ends the retries, and Volley fails the request with this error.
            throw error
        }

        try {
            super.retry(error)
        } catch (error: VolleyError) {
            // Only an exhausted retry limit is reported to telemetry. Non-retryable errors are
            // not.
            telemetryService.reportEvent(
                TelemetryEvent(
                    type = TelemetryEventType.NETWORK_REQUEST_RETRY_LIMIT_REACHED,
                    severity = TelemetryEventSeverity.WARNING,
                    clientClkTimeStampInMillis = System.currentTimeMillis(),
                    description = "Network request retry limit reached.",
                ),
            )
            throw error
        }
    }
}
