/*
 * Names the two backends where a stored key's value can live.
 */
package com.linkedin.audiencenetwork.core.internal.persistence

/**
 * Constant names are saved as strings and read back with valueOf, so renaming one makes older
 * entries throw.
 */
internal enum class DataStorageType { SHARED_PREFERENCES, FILE }
