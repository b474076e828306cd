package com.linkedin.audiencenetwork.core

/**
 * This is the lifecycle contract for services. Initialization reports its outcome asynchronously
 * rather than by return value.
 */
interface Service {
    /**
     * Initializes the service. Callback will be invoked with a boolean to indicate if Service has been initialized successfully or not
     */
    fun initialize(callback: (Boolean) -> Unit)

    /**
     * Returns whether the Service is initialized successfully
     */
    fun isInitialized(): Boolean

    /**
     * Shuts down the service
     */
    fun shutdown()
}
