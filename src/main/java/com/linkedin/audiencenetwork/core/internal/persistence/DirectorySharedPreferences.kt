package com.linkedin.audiencenetwork.core.internal.persistence

import android.content.Context
import android.content.SharedPreferences
import com.linkedin.audiencenetwork.core.CoroutineContextType
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext

/** A SharedPreferences handler to store and access object keys and their storage type. */
internal class DirectorySharedPreferences(
    private val appContext: Context,
    moduleName: String,
    @CoroutineContextType("IO_COROUTINE_CONTEXT") private val ioCoroutineContext: CoroutineContext
) {

    /**
     * MODE_PRIVATE restricts the preferences file to this app. The file name includes the module
     * name, so each module's store keeps its own directory.
     */
    private var sharedPreferences: SharedPreferences = appContext.getSharedPreferences(
        "linkedinAudienceNetworkDirectorySharedPreferencesFor$moduleName",
        Context.MODE_PRIVATE
    )

    /**
     * Returns the storage type from the directory if present; null otherwise.
     */
    suspend fun getFromDirectory(key: String): DataStorageType? =
        withContext(ioCoroutineContext) {
            // A null getString default already covers an absent key, so this check only adds a
            // second read.
            if (containsInDirectory(key)) {
                sharedPreferences.getString(key, null)?.let {
                    // valueOf throws IllegalArgumentException when the stored string is not an
                    // exact constant name.
                    return@withContext DataStorageType.valueOf(it)
                }
            }
            return@withContext null
        }

    /**
     * Returns true if stored successfully; false otherwise.
     */
    suspend fun storeInDirectory(key: String, store: DataStorageType): Boolean =
        withContext(ioCoroutineContext) {
            // commit writes synchronously and reports success, which is why it runs on the IO
            // context. toString yields the constant name that valueOf expects.
            sharedPreferences.edit().putString(key, store.toString()).commit()
        }

    /**
     * Returns true if removed successfully; false otherwise.
     */
    suspend fun removeFromDirectory(key: String): Boolean =
        withContext(ioCoroutineContext) {
            sharedPreferences.edit().remove(key).commit()
        }

    /**
     * Returns true if the key is stored in directory; false otherwise.
     */
    suspend fun containsInDirectory(key: String): Boolean =
        withContext(ioCoroutineContext) {
            sharedPreferences.contains(key)
        }

    /**
     * Returns the underlying directory SharedPreferences.
     */
    suspend fun getDirectorySharedPreferences(): SharedPreferences =
        withContext(ioCoroutineContext) {
            sharedPreferences
        }
}
