package com.linkedin.audiencenetwork.core.internal.persistence

/**
 * Removes the value associated with the given key from the storage [storageType];
 * returns the result reported by that storage.
 */
internal suspend fun KeyValueStoreImpl.removeFromStorage(storageType: DataStorageType, key: String): Boolean =
    when (storageType) {
        // The exhaustive when makes any new DataStorageType constant fail to compile here until
        // handled.
        DataStorageType.SHARED_PREFERENCES -> sharedPreferencesStorage.remove(key)
        DataStorageType.FILE -> fileStorage.remove(key)
    }
