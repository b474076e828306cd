package com.linkedin.audiencenetwork.core.telemetry

/**
 * Buffers telemetry events by severity and sends them to the server in batches.
 */
interface TelemetryService {
    /**
     * @param forceSend whether the buffer of the event's severity is sent right away
     */
    fun reportEvent(event: TelemetryEvent, forceSend: Boolean = false)

    fun forceSendEvents()

    fun shutdown()
}
