/*
 * Severity levels for telemetry events; the telemetry service buffers events per level.
 */
package com.linkedin.audiencenetwork.core.telemetry

enum class TelemetryEventSeverity { INFO, WARNING, CRITICAL }
