/*
 * Implements NetworkService by running each HTTP request on the IO coroutine context with
 * java.net.HttpURLConnection, handing field setup and response parsing to HttpURLConnectionHelper
 * with the injected Gson. inject must run before initialize, execute or shutdown, because logger
 * and mutex are lateinit and reading them earlier throws UninitializedPropertyAccessException. In
 * execute, request interceptors run first and can cancel the call, then a wrapping listener lets
 * response interceptors see a success before the caller does. The initialized flag is shared
 * state, set under the mutex in initialize and cleared in shutdown. The cache methods keep no
 * data.
 */
package com.linkedin.audiencenetwork.networking.internal

import androidx.annotation.VisibleForTesting

import com.google.gson.Gson
import com.linkedin.audiencenetwork.core.CoroutineContextType
import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler
import com.linkedin.audiencenetwork.core.logging.Logger
import com.linkedin.audiencenetwork.core.networking.HttpInterceptor
import com.linkedin.audiencenetwork.core.networking.HttpRequest
import com.linkedin.audiencenetwork.core.networking.HttpResponse
import com.linkedin.audiencenetwork.core.networking.HttpResponseListener
import com.linkedin.audiencenetwork.core.networking.NetworkService

import java.net.HttpURLConnection
import java.net.URL

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.KSerializer

internal class HttpURLConnectionServiceImpl constructor(
  @get:VisibleForTesting
  internal val gson: Gson,
  @param:CoroutineContextType("MAIN_COROUTINE_CONTEXT")
  private val mainCoroutineContext: CoroutineContext,
  @param:CoroutineContextType("IO_COROUTINE_CONTEXT")
  private val ioCoroutineContext: CoroutineContext
): NetworkService {
  /**
   * Volatile so that isInitialized() on any thread sees writes made from IO coroutines.
   */
  @Volatile
  private var isHttpURLConnectionServiceInitialized = false
  private var liUncaughtExceptionHandler: LiUncaughtExceptionHandler? = null

  @VisibleForTesting
  internal lateinit var logger: Logger
  private lateinit var mutex: Mutex

  override fun initialize(complete: (Boolean) -> Unit) {
    // Each call launches in a fresh scope whose job is not kept, so the caller cannot cancel it
    // and learns the result only through complete.
    CoroutineScope(ioCoroutineContext).launch {
      logger.debug(TAG, { "initialize() called" })
      // The callback is delivered on the main context while the lock is still held
      mutex.withLock {
        // Both branches leave the flag true, so complete always receives true, even on a repeated
        // call.
        if (isHttpURLConnectionServiceInitialized) {
          logger.debug(TAG, { "Already initialized!" })
        } else {
          isHttpURLConnectionServiceInitialized = true
        }

        withContext(mainCoroutineContext) {
          complete(isHttpURLConnectionServiceInitialized)
        }
      }
    }
  }

  /**
   * Injects dependencies to [HttpURLConnectionServiceImpl].
   */
  fun inject(
    liUncaughtExceptionHandler: LiUncaughtExceptionHandler,
    logger: Logger,
    mutex: Mutex
  ) {
    this.liUncaughtExceptionHandler = liUncaughtExceptionHandler
    this.logger = logger
    this.mutex = mutex
  }

  override fun <T> execute(
    request: HttpRequest,
    listener: HttpResponseListener<T>,
    responseClass: Class<T>,
    interceptor: HttpInterceptor?
  ) {
    // A null interceptor becomes an empty list, so the request runs with no interception.
    execute(request, listener, responseClass, interceptor?.let { listOf(it) } ?: emptyList())
  }

  override fun <T> execute(
    request: HttpRequest,
    listener: HttpResponseListener<T>,
    responseClass: Class<T>,
    httpInterceptors: List<HttpInterceptor>
  ) {
    logger.debug(TAG, { "execute(${request.url}) called" })

    CoroutineScope(ioCoroutineContext).launch {
      // Interceptors are asked in list order. The first one whose result has proceed false ends
      // the call with onFailure, and no later interceptor is consulted and no connection is
      // opened.
      httpInterceptors.forEach { interceptor ->
        if (interceptor.shouldIntercept(request)) {
          val interceptionResult = interceptor.intercept(request)
          if (!interceptionResult.proceed) {
            val message = "One of the HttpInterceptors doesn't want to proceed, returning the request"
            logger.warn(TAG, { message })
            listener.onFailure(message)
            return@launch
          }
        }
      }

      // On success, every interceptor whose shouldIntercept(request) is true sees the response
      // before the caller's listener. Failures are forwarded unchanged.
      val responseInterceptorListener = object : HttpResponseListener<T> {
        override fun onSuccess(httpResponse: HttpResponse<T>) {
          httpInterceptors.forEach { interceptor ->
            if (interceptor.shouldIntercept(request)) {
              interceptor.intercept(httpResponse)
            }
          }
          listener.onSuccess(httpResponse)
        }

        override fun onFailure(reason: String, statusCode: Int) {
          listener.onFailure(reason, statusCode)
        }
      }

      // URL parsing and openConnection run before the try, so exceptions they throw are not turned
      // into onFailure calls.
      val httpURLConnection = URL(request.url).openConnection() as HttpURLConnection
      with(HttpURLConnectionHelper) {
        try {
          // Writing a body connects, so it fails inside the try like connect() does.
          httpURLConnection.addFieldsInRequest(request)
          httpURLConnection.connect()
          httpURLConnection.handleNetworkResponse(
            clazz = responseClass,
            listener = responseInterceptorListener,
            gson = gson,
            logger = logger
          )
        } catch (e: Exception) {
          // Any exception thrown during field setup, connect or response handling becomes a single
          // failure, with the exception message in the reason.
          logger.error(TAG, { "Something went wrong. Reason: ${e.message}" })
          responseInterceptorListener.onFailure("Something went wrong. Reason: ${e.message}")
        } finally {
          // In finally so the connection is released after both success and failure.
          httpURLConnection.disconnect()
        }
      }
    }
  }

  override fun isInitialized(): Boolean {
    return isHttpURLConnectionServiceInitialized
  }

  override fun shutdown() {
    CoroutineScope(ioCoroutineContext).launch {
      logger.debug(TAG, { "shutdown() called" })
      // Cleared asynchronously and without the mutex, so isInitialized() can still return true
      // just after shutdown() returns.
      isHttpURLConnectionServiceInitialized = false
    }
  }

  override fun <T> getCachedDataModel(key: String, deserializer: DeserializationStrategy<T>): T? {
    return null
  }

  override fun <T> putDataModelInCache(
    key: String,
    serializer: KSerializer<T>,
    value: T,
    ttl: Long?
  ) {
  }

  override fun removeDataFromCache(key: String): Boolean {
    return true
  }

  private companion object {
    private const val TAG = "HttpURLConnectionServiceImpl"
  }
}
