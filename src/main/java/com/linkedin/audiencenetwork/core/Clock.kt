package com.linkedin.audiencenetwork.core

/**
 * Source of the current time.
 */
interface Clock {
    fun getCurrentTimestamp(): Timestamp
}
