/*
 * Attaches a bearer token to every outgoing HTTP request and reacts to 401 responses. The
 * authentication service is obtained through the Provider on each call, so each request reads
 * whatever token is cached at that moment. When no token is cached, the request is refused and a
 * fetch is launched on the IO context without waiting, leaving the caller to retry later. A 401
 * response revokes the local token first and then launches a fresh fetch the same way.
 */
package com.linkedin.audiencenetwork.core.internal.auth

import com.linkedin.audiencenetwork.core.CoroutineContextType
import com.linkedin.audiencenetwork.core.ModuleType
import com.linkedin.audiencenetwork.core.auth.AuthenticationService
import com.linkedin.audiencenetwork.core.logging.Logger
import com.linkedin.audiencenetwork.core.networking.HttpInterceptResult
import com.linkedin.audiencenetwork.core.networking.HttpInterceptor
import com.linkedin.audiencenetwork.core.networking.HttpRequest
import com.linkedin.audiencenetwork.core.networking.HttpResponse
import javax.inject.Provider
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AuthHttpInterceptor(
    @ModuleType("CORE_MODULE") private val logger: Logger,
    private val authenticationService: Provider<AuthenticationService>,
    @CoroutineContextType("IO_COROUTINE_CONTEXT") private val ioCoroutineContext: CoroutineContext,
) : HttpInterceptor {
    @Suppress("UNUSED")
    override fun shouldIntercept(httpRequest: HttpRequest): Boolean = true

    override fun intercept(httpRequest: HttpRequest): HttpInterceptResult {
        val accessToken =
            authenticationService.get().accessToken

        // Only whether a token exists is logged; its value is replaced by a placeholder.
        logger.debug(TAG, {
            "Intercepting network request: ${httpRequest.url} to add accessToken: " +
                    "${if (accessToken != null) "[REDACTED]" else null}"
        })
        return if (accessToken != null) {
            // The header is written into the request's own mutable header map, so the change
            // travels with the request object that was passed in.
            httpRequest.headers["Authorization"] =
                "Bearer ${accessToken.token}"
            logger.debug(TAG, { "httpRequest: $httpRequest" })
            HttpInterceptResult(true, null)
        } else {
            // A new scope is created for each launch and not kept, so intercept returns at once
            // and the fetch runs in the background.
            CoroutineScope(ioCoroutineContext).launch {
                authenticationService.get().fetchAccessToken()
            }
            // The false result with a message tells the caller the request was not authorized and
            // should be retried once a token has arrived.
            HttpInterceptResult(
                false, "Failed to fetch 'AccessToken' from cache. Triggered the " +
                        "request to fetch 'AccessToken' from server, so retry this " +
                        "network request again after some time."
            )
        }
    }

    /*
    * Intercepting network response with 401 status code to revoke the
    * accessToken locally and fetch another accessToken from server.
    */
    override fun <T> intercept(httpResponse: HttpResponse<T>) {
        if (httpResponse.statusCode == 401) {
            logger.debug(TAG, {
                "Intercepting network response: $httpResponse to revoke accessToken"
            })
            // Revocation runs on the calling thread before the background fetch is launched.
            authenticationService.get().revokeAccessToken()
            CoroutineScope(ioCoroutineContext).launch {
                authenticationService.get().fetchAccessToken()
            }
        }
    }

    private companion object {
        const val TAG = "AuthHttpInterceptor"
    }
}
