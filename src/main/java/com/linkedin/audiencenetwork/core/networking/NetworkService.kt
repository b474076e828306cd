package com.linkedin.audiencenetwork.core.networking

import com.linkedin.audiencenetwork.core.Service
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.KSerializer

/**
 * Sends [HttpRequest]s and keeps serialized data models in its cache.
 */
interface NetworkService : Service {
    fun <T> execute(
        httpRequest: HttpRequest,
        httpResponseListener: HttpResponseListener<T>,
        responseClass: Class<T>,
        httpInterceptor: HttpInterceptor? = null
    )

    fun <T> execute(
        httpRequest: HttpRequest,
        httpResponseListener: HttpResponseListener<T>,
        responseClass: Class<T>,
        httpInterceptors: List<HttpInterceptor>
    )

    fun <T> getCachedDataModel(key: String, deserializer: DeserializationStrategy<T>): T?

    /**
     * @param expirationTimeInMillis how long the entry stays valid; null keeps it without expiry
     */
    fun <T> putDataModelInCache(key: String, serializer: KSerializer<T>, value: T, expirationTimeInMillis: Long?)

    fun removeDataFromCache(key: String): Boolean
}
