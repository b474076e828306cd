/*
 * Sends HTTP requests through a Volley RequestQueue and uses that queue's cache as a key-value
 * store for models serialized as JSON with kotlinx.serialization. inject must run first, because
 * the handler, logger, telemetry service, mutex and clock are lateinit and throw
 * UninitializedPropertyAccessException if read earlier. initialize and shutdown each launch a new
 * coroutine on the IO context and share the volatile flag. execute wraps the caller's listener so
 * matching interceptors see each successful response. It then either enqueues a VolleyHttpRequest
 * or fails at once if an intercepting interceptor declines to proceed.
 */
package com.linkedin.audiencenetwork.networking.internal

import android.content.Context
import com.android.volley.Cache
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley
import com.google.gson.Gson
import com.linkedin.audiencenetwork.core.Clock
import com.linkedin.audiencenetwork.core.CoroutineContextType
import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler
import com.linkedin.audiencenetwork.core.logging.Logger
import com.linkedin.audiencenetwork.core.networking.HttpInterceptor
import com.linkedin.audiencenetwork.core.networking.HttpRequest
import com.linkedin.audiencenetwork.core.networking.HttpResponse
import com.linkedin.audiencenetwork.core.networking.HttpResponseListener
import com.linkedin.audiencenetwork.core.networking.NetworkService
import com.linkedin.audiencenetwork.core.telemetry.TelemetryService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlin.coroutines.CoroutineContext

/**
 * Implementation of NetworkService backed by a Volley request queue, which also serves as a cache
 * for serialized data models.
 */
internal class VolleyNetworkServiceImpl(
    private val appContext: Context,
    private val gson: Gson,
    @CoroutineContextType("DEFAULT_COROUTINE_CONTEXT")
    private val defaultCoroutineContext: CoroutineContext,
    @CoroutineContextType("IO_COROUTINE_CONTEXT")
    private val ioCoroutineContext: CoroutineContext,
    @CoroutineContextType("MAIN_COROUTINE_CONTEXT")
    private val mainCoroutineContext: CoroutineContext
) : NetworkService {

    companion object {
        private const val LOG_TAG = "VolleyNetworkServiceImpl"
    }

    /**
     * Read by isInitialized without the mutex. It is written under the mutex in initialize but
     * without it in shutdown, so reads give the last written value, not a locked view.
     */
    @Volatile
    private var isVolleyNetworkServiceInitialized = false

    /**
     * These fields are set only by inject, and every method except isInitialized and the
     * constructor reads at least one of them.
     */
    private lateinit var liUncaughtExceptionHandler: LiUncaughtExceptionHandler
    private lateinit var logger: Logger
    private lateinit var telemetryService: TelemetryService

    private lateinit var mutex: Mutex
    private lateinit var clock: Clock

    /**
     * Created at construction, so the cache methods can use the queue before initialize has run.
     */
    private val queue: RequestQueue = Volley.newRequestQueue(appContext)

    override fun <T> execute(
        request: HttpRequest,
        listener: HttpResponseListener<T>,
        responseClass: Class<T>,
        interceptor: HttpInterceptor?
    ) {
        // A null interceptor is mapped to emptyList() and a present one to listOf(interceptor), and
        // both go to the list overload.
        execute(request, listener, responseClass, if (interceptor != null) listOf(interceptor) else emptyList())
    }

    /**
     * Returns null when there is no entry, the entry has no bytes, or the bytes give no string.
     * SerializationExceptions are reported and also give null; other exceptions propagate.
     */
    override fun <T> getCachedDataModel(key: String, deserializer: DeserializationStrategy<T>): T? {
        return try {
            val cacheEntry = queue.cache.get(key)
            if (cacheEntry != null) {
                // Volley keeps the payload as raw bytes; decodeToString reads them as UTF-8,
                // matching encodeToByteArray in putDataModelInCache.
                cacheEntry.data?.let { byteArray ->
                    val cacheString = byteArray.decodeToString()
                    cacheString?.let {
                        // The default Json instance rejects unknown keys, so a cached model
                        // written with an older shape throws SerializationException and lands in
                        // the catch below.
                        Json.decodeFromString(deserializer, it)
                    }
                }
            } else {
                null
            }
        } catch (serializationException: SerializationException) {
            // If this call returns rather than throws, the method falls through to return null, so
            // callers treat a corrupt entry the same as a missing one.
            liUncaughtExceptionHandler.reportNonFatalAndThrowInDebug(
                classTag = LOG_TAG,
                e = serializationException
            )

            null
        }
    }

    override fun initialize(complete: (Boolean) -> Unit) {
        // The call returns at once; complete runs later on the main context. Each call creates its
        // own scope, which nothing here cancels.
        CoroutineScope(ioCoroutineContext).launch {
            logger.debug(LOG_TAG, { "initialize() called" })

            // The mutex makes concurrent initialize calls run one at a time, so the check-then-set
            // on the flag cannot interleave. After shutdown clears the flag, a later call starts
            // the queue again.
            mutex.withLock {
                if (isVolleyNetworkServiceInitialized) {
                    logger.debug(LOG_TAG, { "Already initialized!" })
                } else {
                    var initializeScenario = ""

                    val sharedPreferences = appContext.getSharedPreferences("init_for_shutdown_shared_preferences", Context.MODE_PRIVATE)
                    // When this preference flag is set, queue.start() is skipped, but the service is
                    // still marked initialized and complete receives true.
                    if (sharedPreferences.getBoolean("initialization_for_shutdown", false)) {
                        initializeScenario = "for_shutdown"
                    } else {
                        queue.start()
                    }
                    isVolleyNetworkServiceInitialized = true

                    logger.debug(LOG_TAG, { "initialize($initializeScenario) success? $isVolleyNetworkServiceInitialized" })
                }

                // complete runs inside withLock, so the mutex stays held until the callback
                // returns. It also runs on the already-initialized path, again receiving true.
                withContext(mainCoroutineContext) {
                    complete(isVolleyNetworkServiceInitialized)
                }
            }
        }
    }

    /**
     * The mutex comes from outside, so any other code holding the same instance is serialized with
     * initialize.
     */
    fun inject(
        liUncaughtExceptionHandler: LiUncaughtExceptionHandler,
        logger: Logger,
        telemetryService: TelemetryService,
        mutex: Mutex,
        clock: Clock
    ) {
        this.liUncaughtExceptionHandler = liUncaughtExceptionHandler
        this.logger = logger
        this.telemetryService = telemetryService
        this.mutex = mutex
        this.clock = clock
    }

    @Throws(SerializationException::class)
    override fun <T> putDataModelInCache(key: String, serializer: KSerializer<T>, value: T, ttl: Long?) {
        val newCacheEntry = Cache.Entry()

        // encodeToString can throw SerializationException, which is not caught here and reaches
        // the caller, as the annotation declares.
        newCacheEntry.data = Json.encodeToString(serializer, value).encodeToByteArray()
        newCacheEntry.serverDate = clock.getCurrentTimestamp().timestampInMillis
        // Volley treats ttl as an absolute epoch-millisecond expiry compared with the current
        // time, not as a duration. Long.MAX_VALUE is never passed, so an entry stored with a null
        // ttl does not expire by time.
        newCacheEntry.ttl = ttl ?: Long.MAX_VALUE

        queue.cache.put(key, newCacheEntry)
    }

    override fun removeDataFromCache(key: String): Boolean {
        // The result is true only if get found an entry. The get and the remove are two separate
        // cache calls.
        return queue.cache.get(key)?.let {
            queue.cache.remove(key)
            true
        } ?: false
    }

    override fun <T> execute(
        request: HttpRequest,
        listener: HttpResponseListener<T>,
        responseClass: Class<T>,
        httpInterceptors: List<HttpInterceptor>
    ) {
        logger.debug(LOG_TAG, { "execute(${request.url}) called" })

        // The wrapper sends successful responses to each interceptor whose
        // shouldIntercept(request) is true, in list order, before the caller's listener. Failures
        // pass straight through.
        val responseListener = object : HttpResponseListener<T> {
            override fun onSuccess(response: HttpResponse<T>) {
                for (interceptor in httpInterceptors) {
                    if (interceptor.shouldIntercept(request)) {
                        interceptor.intercept(response)
                    }
                }

                listener.onSuccess(response)
            }

            override fun onFailure(reason: String, statusCode: Int) {
                listener.onFailure(reason, statusCode)
            }
        }

        val volleyRequest = VolleyHttpRequest(
            request,
            responseListener,
            responseClass,
            liUncaughtExceptionHandler,
            logger,
            gson,
            ioCoroutineContext,
            telemetryService
        )

        if (httpInterceptors.isEmpty()) {
            logger.debug(LOG_TAG, { "No HttpInterceptor for the request, adding it directly to RequestQueue" })

            logger.debug(LOG_TAG, { "Executing network request: $request" })
            queue.add(volleyRequest)
            return
        } else {
            // If at least one of the interceptors requires interception, ask it and process the results.
            // Otherwise, add the request to queue and return.
            if (httpInterceptors.none { it.shouldIntercept(request) }) {
                logger.debug(LOG_TAG, { "HttpInterceptors doesn't require interception, adding the request to RequestQueue" })

                logger.debug(LOG_TAG, { "Executing network request: $request" })
                queue.add(volleyRequest)
                return
            }

            // Checking with all the intercepting interceptors if the request is eligible to proceed
            // If all of them say yes, request will be sent out
            // If one of them says no, request will be returned
            if (httpInterceptors.all { !it.shouldIntercept(request) || it.intercept(request).proceed }) {
                logger.debug(LOG_TAG, { "All of the HttpInterceptors want to proceed, adding the request to RequestQueue with headers: ${request.headers}" })

                logger.debug(LOG_TAG, { "Executing network request: $request" })
                queue.add(volleyRequest)
            } else {
                logger.warn(LOG_TAG, { "One of the HttpInterceptors doesn't want to proceed, returning the request" })

                // The caller's listener is called directly and synchronously on the calling
                // thread, skipping the wrapper. The request is never enqueued, so no network call
                // is made.
                listener.onFailure("One of the HttpInterceptors doesn't want to proceed, request is returned")
            }
        }
    }

    override fun isInitialized(): Boolean {
        return isVolleyNetworkServiceInitialized
    }

    override fun shutdown() {
        // Returns before the queue is stopped. From this point, isInitialized reports false even
        // while queue.stop() is still pending.
        CoroutineScope(ioCoroutineContext).launch {
            logger.debug(LOG_TAG, { "shutdown() called" })

            // The flag is cleared before queue.stop() is called, without taking the mutex.
            isVolleyNetworkServiceInitialized = false
            queue.stop()
        }
    }
}
