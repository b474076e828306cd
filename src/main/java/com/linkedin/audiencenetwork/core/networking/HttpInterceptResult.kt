package com.linkedin.audiencenetwork.core.networking

/**
 * An [HttpInterceptor]'s answer: whether the request may proceed, and why not.
 */
data class HttpInterceptResult(val proceed: Boolean, val message: String?)
