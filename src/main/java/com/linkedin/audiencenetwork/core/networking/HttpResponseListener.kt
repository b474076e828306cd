package com.linkedin.audiencenetwork.core.networking

/**
 * Receives the outcome of a request executed by a [NetworkService].
 */
interface HttpResponseListener<T> {
    fun onSuccess(response: HttpResponse<T>)

    /**
     * @param httpStatusCode the response's status code, or [NO_STATUS_CODE] when no response arrived
     */
    fun onFailure(reason: String, httpStatusCode: Int = NO_STATUS_CODE)

    companion object {
        const val NO_STATUS_CODE = -1
    }
}
