package com.linkedin.audiencenetwork.core.networking

/**
 * Sees the requests it claims before they are sent, and their successful responses.
 */
interface HttpInterceptor {
    fun shouldIntercept(httpRequest: HttpRequest): Boolean

    fun intercept(httpRequest: HttpRequest): HttpInterceptResult

    fun <T> intercept(httpResponse: HttpResponse<T>)
}
