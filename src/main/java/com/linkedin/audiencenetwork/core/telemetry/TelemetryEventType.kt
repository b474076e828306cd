/*
 * Kinds of telemetry events, each naming one SDK outcome or failure.
 */
package com.linkedin.audiencenetwork.core.telemetry

enum class TelemetryEventType {
    BIDDER_TOKEN_GENERATION_COMPLETE,
    ACCESS_TOKEN_READ_FROM_CACHE_FAILED,
    ACCESS_TOKEN_FETCH_FAILED,
    NETWORK_REQUEST_RETRY_LIMIT_REACHED
}
