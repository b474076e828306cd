/*
 * Reads the time from System.currentTimeMillis afresh on each call.
 */
package com.linkedin.audiencenetwork.core.internal

import com.linkedin.audiencenetwork.core.Clock
import com.linkedin.audiencenetwork.core.Timestamp

/**
 * The system clock.
 */
internal class ClockImpl : Clock {
    override fun getCurrentTimestamp(): Timestamp = Timestamp(System.currentTimeMillis())
}
