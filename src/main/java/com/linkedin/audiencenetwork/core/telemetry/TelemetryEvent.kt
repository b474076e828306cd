package com.linkedin.audiencenetwork.core.telemetry

import kotlinx.serialization.Serializable

/**
 * An event reported to the SDK's server.
 */
@Serializable
data class TelemetryEvent(
    val type: TelemetryEventType,
    val severity: TelemetryEventSeverity,
    val clientClkTimeStampInMillis: Long,
    val description: String
)
