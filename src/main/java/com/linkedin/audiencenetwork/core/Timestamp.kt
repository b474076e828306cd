package com.linkedin.audiencenetwork.core

import com.linkedin.audiencenetwork.core.data.DataModel

import kotlinx.serialization.Serializable

import java.util.TimeZone

import kotlin.math.abs

/**
 * An immutable representation of a time instance.
 * This wraps around [timestampInMillis] which is the number of milliseconds since January 1, 1970, 00:00:00 GMT.
 */
@Serializable
data class Timestamp(
    val timestampInMillis: Long,
    val timeZone: String = TimeZone.getDefault().id
) : DataModel {
    /**
     * Adds a long set of milliseconds to the timestamp.
     *
     * @param millis Milliseconds to add
     * @return Timestamp object with updated epoch milliseconds
     */
    operator fun plus(millis: Long): Timestamp {
        // Keeps the original time zone. Long addition wraps silently on overflow.
        return Timestamp(timestampInMillis + millis, timeZone)
    }

    /**
     * Subtracts a long set of milliseconds to the timestamp.
     *
     * @param millis Milliseconds to subtract
     * @return Timestamp object with updated epoch milliseconds
     */
    operator fun minus(millis: Long): Timestamp {
        return Timestamp(timestampInMillis - millis, timeZone)
    }

    fun isLessThan(other: Timestamp): Boolean {
        return timestampInMillis < other.timestampInMillis
    }

    fun isLessThanOrEqualsTo(other: Timestamp): Boolean {
        return timestampInMillis <= other.timestampInMillis
    }

    fun isGreaterThan(other: Timestamp): Boolean {
        return timestampInMillis > other.timestampInMillis
    }

    fun isGreaterThanOrEqualsTo(other: Timestamp): Boolean {
        return timestampInMillis >= other.timestampInMillis
    }

    fun getAbsoluteDifferenceInMillis(anotherTimestamp: Timestamp): Long {
        // Subtracts before taking abs, so extreme values can overflow. abs(Long.MIN_VALUE) stays
        // negative.
        return abs(timestampInMillis - anotherTimestamp.timestampInMillis)
    }

    /**
     * Converts current timestamp to epoch milliseconds in its [timeZone].
     *
     * @return epoch milliseconds shifted by the offset of [timeZone]
     */
    fun toLocal(): Long {
        // An unknown zone ID makes getTimeZone fall back to GMT, giving a zero offset. The offset
        // includes daylight saving at that instant. For example, 0 in Asia/Tokyo gives 0 +
        // 32,400,000 = 32,400,000.
        val tz = TimeZone.getTimeZone(timeZone)
        // The original long value is in UTC and we are trying to convert it to local timezone
        // just by adding the offset returned from calling getOffset
        return (timestampInMillis + tz.getOffset(timestampInMillis))
    }
}
