package com.linkedin.audiencenetwork.core.networking

/**
 * A response received for an [HttpRequest], its body parsed into [T].
 */
data class HttpResponse<T>(
    val statusCode: Int,
    val headers: Map<String, String>?,
    val body: T?
)
