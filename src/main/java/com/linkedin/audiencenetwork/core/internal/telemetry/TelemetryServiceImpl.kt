package com.linkedin.audiencenetwork.core.internal.telemetry

import com.linkedin.audiencenetwork.core.CoreService
import com.linkedin.audiencenetwork.core.CoroutineContextType
import com.linkedin.audiencenetwork.core.ModuleType
import com.linkedin.audiencenetwork.core.data.LanSdkDataProvider
import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler
import com.linkedin.audiencenetwork.core.internal.networking.HttpRequestGenerator
import com.linkedin.audiencenetwork.core.logging.Logger
import com.linkedin.audiencenetwork.core.networking.HttpRequest
import com.linkedin.audiencenetwork.core.networking.HttpResponse
import com.linkedin.audiencenetwork.core.networking.HttpResponseListener
import com.linkedin.audiencenetwork.core.networking.NetworkService
import com.linkedin.audiencenetwork.core.telemetry.TelemetryEvent
import com.linkedin.audiencenetwork.core.telemetry.TelemetryEventSeverity
import com.linkedin.audiencenetwork.core.telemetry.TelemetryService
import dagger.Lazy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import org.json.JSONObject
import kotlin.coroutines.CoroutineContext

/**
 * Implementation of TelemetryService. This module handles reporting telemetry for the library.
 */
internal class TelemetryServiceImpl(
    @ModuleType("CORE_MODULE") private val logger: Logger,
    coreService: CoreService,
    private val networkService: NetworkService,
    private val liUncaughtExceptionHandler: LiUncaughtExceptionHandler,
    @CoroutineContextType("IO_COROUTINE_CONTEXT") private val ioCoroutineContext: CoroutineContext,
    private val lanSdkDataProvider: Lazy<LanSdkDataProvider>,
) : TelemetryService {

    private val infoEventsBufferQueue = ArrayDeque<JsonElement>(INFO_EVENTS_CAPACITY)
    private val warningEventsBufferQueue = ArrayDeque<JsonElement>(WARNING_EVENTS_CAPACITY)
    private val criticalEventsBufferQueue = ArrayDeque<JsonElement>(CRITICAL_EVENTS_CAPACITY)

    init {
        // Buffered events of every severity are flushed whenever the core service fires its app
        // component callback.
        coreService.addAppComponentCallback { forceSendEvents() }
    }

    /**
     * @param forceSend: Whether the event is to be sent to the server right away
     */
    private fun logEvent(event: TelemetryEvent, forceSend: Boolean) {
        when (event.severity) {
            TelemetryEventSeverity.INFO -> logger.info(TAG) { "reportEvent(forceSend: $forceSend) called for $event" }
            TelemetryEventSeverity.WARNING -> logger.warn(TAG) { "reportEvent(forceSend: $forceSend) called for $event" }
            TelemetryEventSeverity.CRITICAL -> logger.error(TAG) { "reportEvent(forceSend: $forceSend) called for $event" }
            else -> Unit
        }
    }

    /**
     * This function is responsible for preparing and sending events to the server.
     * @param eventsBufferQueue: This is the buffer containing events of a certain severity level
     */
    private fun sendEvents(eventsBufferQueue: ArrayDeque<JsonElement>) {

        // Return early if there are no events in the queue.
        if (eventsBufferQueue.isEmpty()) {
            // An empty buffer produces no request.
            return
        }

        // The body is built inside the coroutine, so it holds whatever the buffer contains when
        // the coroutine runs, not when sendEvents was called.
        CoroutineScope(ioCoroutineContext).launch {
            val lanSdkClientInJSONFormat = lanSdkDataProvider.get().getLanSdkClientInJSONFormat()
            // The events leave the buffer for this request, so events reported meanwhile wait for
            // a later one and no event is in two requests at once.
            val events = synchronized(eventsBufferQueue) { eventsBufferQueue.toList().also { eventsBufferQueue.clear() } }
            if (events.isEmpty()) {
                return@launch
            }

            val httpRequest = HttpRequestGenerator.generate(
                method = HttpRequest.Method.POST,
                path = "/lanSdkTelemetryEvents",
                customHeaders = mapOf(
                    "X-RestLi-Method" to "action"
                ),
                bodyContentType = "application/json",
                queryParams = mapOf(
                    "action" to "submit"
                ),
                jsonObjectData = mapOf(
                    "lanSdkClient" to lanSdkClientInJSONFormat,
                    "events" to events.toString(),
                ),
                uncaughtExceptionHandler = liUncaughtExceptionHandler,
            )

            networkService.execute(
                httpRequest,
                object : HttpResponseListener<JSONObject> {
                    override fun onSuccess(response: HttpResponse<JSONObject>) {
                        logger.debug(TAG) { "onSuccess(response: $response)" }
                    }

                    // The events go back to the front of the buffer on failure, so they are resent
                    // with the next dispatch of this severity.
                    override fun onFailure(reason: String, httpStatusCode: Int) {
                        logger.warn(TAG) { "Failed to send events to the server; reason: $reason, httpStatusCode: $httpStatusCode" }
                        synchronized(eventsBufferQueue) { eventsBufferQueue.addAll(0, events) }
                    }
                },
                JSONObject::class.java,
            )
        }
    }

    // No need to wrap in a coroutine scope here;
    // callsite (sendEvents) already launches the network calls on the IO coroutine context
    override fun forceSendEvents() {
        logger.debug(TAG) { "forceSendEvents() called" }
        logger.debug(TAG) { "Dispatching ${infoEventsBufferQueue.size} INFO events to the server" }
        // Each non-empty severity buffer goes out as its own request.
        sendEvents(infoEventsBufferQueue)
        logger.debug(TAG) { "Dispatching ${warningEventsBufferQueue.size} WARNING events to the server" }
        sendEvents(warningEventsBufferQueue)
        logger.debug(TAG) { "Dispatching ${criticalEventsBufferQueue.size} CRITICAL events to the server" }
        sendEvents(criticalEventsBufferQueue)
    }

    override fun reportEvent(event: TelemetryEvent, forceSend: Boolean) {
        logEvent(event, forceSend)

        // The event is converted to JSON before buffering, so the buffers hold only serialized
        // elements.
        val eventInJson: JsonObject = Json.encodeToJsonElement(TelemetryEvent.serializer(), event).jsonObject

        // Severities other than these three are serialized but neither buffered nor sent.
        when (event.severity) {
            TelemetryEventSeverity.INFO -> {
                synchronized(infoEventsBufferQueue) { infoEventsBufferQueue.add(eventInJson) }

                // With capacity 15, the fifteenth buffered INFO event triggers a send. After a
                // failed send puts its events back, the size stays at or above the threshold until
                // a send succeeds.
                if (infoEventsBufferQueue.size < INFO_EVENTS_CAPACITY && !forceSend) {
                    return
                }

                logger.debug(TAG) { "Dispatching ${infoEventsBufferQueue.size} INFO events to the server" }
                sendEvents(infoEventsBufferQueue)
            }

            TelemetryEventSeverity.WARNING -> {
                synchronized(warningEventsBufferQueue) { warningEventsBufferQueue.add(eventInJson) }

                // With capacity 10, the tenth WARNING event triggers a send. Once a failed send
                // leaves 10 or more buffered, every later WARNING event triggers another send.
                // forceSend sends even a single event.
                if (warningEventsBufferQueue.size < WARNING_EVENTS_CAPACITY && !forceSend) {
                    return
                }

                logger.debug(TAG) { "Dispatching ${warningEventsBufferQueue.size} WARNING events to the server" }
                sendEvents(warningEventsBufferQueue)
            }

            TelemetryEventSeverity.CRITICAL -> {
                synchronized(criticalEventsBufferQueue) { criticalEventsBufferQueue.add(eventInJson) }

                if (criticalEventsBufferQueue.size < CRITICAL_EVENTS_CAPACITY && !forceSend) {
                    return
                }

                logger.debug(TAG) { "Dispatching ${criticalEventsBufferQueue.size} CRITICAL events to the server" }
                sendEvents(criticalEventsBufferQueue)
            }
            else -> Unit
        }
    }

    override fun shutdown() {
        // Clearing runs on the IO context after shutdown returns. Nothing is sent, so buffered
        // events are dropped.
        CoroutineScope(ioCoroutineContext).launch {
            logger.debug(TAG) { "shutdown() called" }
            synchronized(infoEventsBufferQueue) { infoEventsBufferQueue.clear() }
            synchronized(warningEventsBufferQueue) { warningEventsBufferQueue.clear() }
            synchronized(criticalEventsBufferQueue) { criticalEventsBufferQueue.clear() }
        }
    }

    private companion object {
        const val TAG = "TelemetryServiceImpl"
        /**
         * Each capacity is both the initial deque size and the count that triggers a send for that
         * severity.
         */
        const val INFO_EVENTS_CAPACITY = 15
        const val WARNING_EVENTS_CAPACITY = 10
        const val CRITICAL_EVENTS_CAPACITY = 5
    }
}
