/*
 * Stores typed values under string keys in two backends, a SharedPreferences-based store and a
 * file store, while a separate directory maps each key to the backend that holds it. Every write
 * follows the same sequence: remove the key's previous value from wherever the directory says it
 * lives, write it to the chosen backend, then record that backend in the directory. Reads check
 * the directory first and query only the backend it names. JSONObject, ByteArray and InputStream
 * values go to a file when the size check says they are large, and every other type goes to
 * SharedPreferences. All work runs on the injected IO coroutine context.
 */
package com.linkedin.audiencenetwork.core.internal.persistence

import android.content.Context
import com.google.gson.Gson
import com.linkedin.audiencenetwork.core.CoroutineContextType
import com.linkedin.audiencenetwork.core.ModuleType
import com.linkedin.audiencenetwork.core.data.DataModel
import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler
import com.linkedin.audiencenetwork.core.logging.Logger
import com.linkedin.audiencenetwork.core.persistence.KeyValueStore
import java.io.InputStream
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The internal implementation of the SDK's KeyValueStore.
 *
 * Small values are kept in SharedPreferences, data larger than 1 MB is kept in files. A directory records in which
 * storage each key lives.
 */
class KeyValueStoreImpl(
    appContext: Context,
    moduleName: String,
    @ModuleType("CORE_MODULE") private val logger: Logger,
    @CoroutineContextType("IO_COROUTINE_CONTEXT") private val ioCoroutineContext: CoroutineContext,
    liUncaughtExceptionHandler: LiUncaughtExceptionHandler,
    private val mutex: Mutex,
    gson: Gson
) : KeyValueStore {

    internal val fileStorage = FileStorage(appContext, moduleName, logger, ioCoroutineContext, liUncaughtExceptionHandler)

    internal val sharedPreferencesStorage =
        SharedPreferencesStorage(appContext, moduleName, logger, ioCoroutineContext, liUncaughtExceptionHandler, gson)

    /**
     * Maps each key to the DataStorageType that holds it. Reads, contains and remove trust this
     * mapping, so a value that is in a backend but has no entry here is treated as missing.
     */
    private val directorySharedPreferences = DirectorySharedPreferences(appContext, moduleName, ioCoroutineContext)

    /**
     * File storage is initialized in a coroutine launched here, so the constructor returns before
     * initialization finishes. That work holds the injected mutex while it runs.
     */
    init {
        CoroutineScope(ioCoroutineContext).launch {
            mutex.withLock {
                initializeStores()
            }
        }
    }

    /**
     * Because of integer division, data counts as large only from 2,097,152 bytes up. For example,
     * 1,572,864 bytes gives 1572864 / 1048576 = 1, which is not above 1, while 2,097,152 bytes
     * gives 2 and is large. Any type other than the three listed is sized as 1 byte and so is
     * never large.
     */
    private fun <T> dataIsLarge(data: T): Boolean {
        // A JSONObject is measured by the UTF-8 bytes of its string form. An InputStream is read
        // to its end and closed by use in order to measure it.
        val dataSizeInBytes = when (data) {
            is JSONObject -> data.toString().toByteArray().size
            is ByteArray -> data.size
            is InputStream -> data.use { inputStream -> inputStream.readBytes().size }
            else -> 1
        }

        return (dataSizeInBytes / BytesInMb) > 1
    }

    /**
     * Strings, like the other scalar puts below, always go to SharedPreferences regardless of
     * size.
     */
    override suspend fun put(key: String, value: String): Boolean = withContext(ioCoroutineContext) {
        putInSharedPreferencesStorage(key, value)
    }

    /**
     * Deletes from a backend only after the directory both holds the key and drops it
     * successfully. A key unknown to the directory, or a failed directory removal, returns false
     * and leaves the backend untouched.
     */
    override suspend fun remove(key: String): Boolean = withContext(ioCoroutineContext) {
        getStorageInformation(key)?.let {
            if (directorySharedPreferences.containsInDirectory(key)) {
                if (directorySharedPreferences.removeFromDirectory(key)) {
                    remove(key, it)
                } else {
                    false
                }
            } else {
                false
            }
        } ?: false
    }

    /**
     * Deletes the key only from the named backend and does not touch the directory.
     * storeInDirectory uses it to undo a write whose directory entry could not be saved.
     */
    private suspend fun remove(key: String, storage: DataStorageType): Boolean = withContext(ioCoroutineContext) {
        when (storage) {
            DataStorageType.SHARED_PREFERENCES -> sharedPreferencesStorage.remove(key)
            DataStorageType.FILE -> fileStorage.remove(key)
        }
    }

    override suspend fun put(key: String, value: Boolean): Boolean = withContext(ioCoroutineContext) {
        putInSharedPreferencesStorage(key, value)
    }

    override suspend fun put(key: String, value: Int): Boolean = withContext(ioCoroutineContext) {
        putInSharedPreferencesStorage(key, value)
    }

    override suspend fun put(key: String, value: Long): Boolean = withContext(ioCoroutineContext) {
        putInSharedPreferencesStorage(key, value)
    }

    override suspend fun put(key: String, value: Float): Boolean = withContext(ioCoroutineContext) {
        putInSharedPreferencesStorage(key, value)
    }

    override suspend fun <T : Any> put(key: String, value: Set<T>, elementClass: KClass<T>): Boolean =
        withContext(ioCoroutineContext) {
            putSetInSharedPreferencesStorage(key, value, elementClass)
        }

    /**
     * A small object goes to SharedPreferences and a large one to a file, using the dataIsLarge
     * threshold.
     */
    override suspend fun put(key: String, data: JSONObject): Boolean = withContext(ioCoroutineContext) {
        if (!dataIsLarge(data)) {
            putInSharedPreferencesStorage(key, data)
        } else {
            putInFile(key, data)
        }
    }

    override suspend fun put(key: String, data: ByteArray): Boolean = withContext(ioCoroutineContext) {
        if (dataIsLarge(data)) {
            putInFile(key, data)
        } else {
            putInSharedPreferencesStorage(key, data)
        }
    }

    override suspend fun put(key: String, stream: InputStream): Boolean = withContext(ioCoroutineContext) {
        // Read once into memory, so the size check and the write see the same bytes; each storage
        // rewinds this copy to its start.
        val data = stream.use { it.readBytes() }.inputStream()
        if (!dataIsLarge(data)) {
            putInSharedPreferencesStorage(key, data)
        } else {
            putInFile(key, data)
        }
    }

    /**
     * DataModel values are never size-checked and always go to SharedPreferences.
     */
    override suspend fun put(key: String, model: DataModel): Boolean = withContext(ioCoroutineContext) {
        putInSharedPreferencesStorage(key, model)
    }

    private suspend fun <T : Any> getFromSharedPreferencesStorage(key: String, valueType: KClass<T>): T? =
        withContext(ioCoroutineContext) {
            sharedPreferencesStorage.get(key, valueType)
        }

    private suspend fun <T : Any> getSetFromSharedPreferencesStorage(key: String, elementClass: KClass<T>): Set<T>? =
        withContext(ioCoroutineContext) {
            sharedPreferencesStorage.getSet<T>(key, elementClass) as Set<T>?
        }

    /**
     * Returns null when the directory has no entry for the key, and every reader below turns that
     * into null or false.
     */
    private suspend fun getStorageInformation(key: String): DataStorageType? = withContext(ioCoroutineContext) {
        directorySharedPreferences.getFromDirectory(key)
    }

    /**
     * Only the file store is initialized. This is called from init while the mutex is held.
     */
    private suspend fun initializeStores() {
        withContext(ioCoroutineContext) {
            fileStorage.initializeAll()
        }
    }

    /**
     * Calls the public remove first so any earlier value is cleared from whichever backend held
     * it. Without this, a key moving from SharedPreferences to a file would leave a stale copy
     * behind. If the file write fails, the old value is already gone, false is returned and the
     * directory is not updated.
     */
    private suspend fun <T> putInFile(key: String, data: T): Boolean = withContext(ioCoroutineContext) {
        remove(key)

        if (fileStorage.put(key, data)) {
            storeInDirectory(key, DataStorageType.FILE)
        } else {
            return@withContext false
        }
    }

    /**
     * Runs the same remove, write, record sequence as putInFile, but targets SharedPreferences. A
     * failed write still leaves the previous value removed.
     */
    private suspend fun <T> putInSharedPreferencesStorage(key: String, value: T): Boolean =
        withContext(ioCoroutineContext) {
            remove(key)

            if (sharedPreferencesStorage.put(key, value)) {
                storeInDirectory(key, DataStorageType.SHARED_PREFERENCES)
            } else {
                return@withContext false
            }
        }

    /**
     * Set variant of the same sequence; it forwards elementClass to putSet on the
     * SharedPreferences store.
     */
    private suspend fun <T : Any> putSetInSharedPreferencesStorage(
        key: String,
        value: Set<T>,
        elementClass: KClass<T>
    ): Boolean = withContext(ioCoroutineContext) {
        remove(key)

        if (sharedPreferencesStorage.putSet(key, value, elementClass)) {
            storeInDirectory(key, DataStorageType.SHARED_PREFERENCES)
        } else {
            return@withContext false
        }
    }

    /**
     * Records the backend for the key. If the directory write fails, the value just written is
     * removed from that backend so it isn't left without a directory entry, and the result of that
     * removal is returned.
     */
    private suspend fun storeInDirectory(key: String, dataStorageType: DataStorageType): Boolean =
        withContext(ioCoroutineContext) {
            if (directorySharedPreferences.storeInDirectory(key, dataStorageType)) {
                true
            } else {
                remove(key, dataStorageType)
            }
        }

    /**
     * The && short-circuits, so if clearing SharedPreferences fails, the files are not cleared and
     * false is returned.
     */
    override suspend fun clear(): Boolean =
        withContext(ioCoroutineContext) {
            sharedPreferencesStorage.clearAll() && fileStorage.clearAll()
        }

    /**
     * A key counts as present only when the directory names a backend and that backend still
     * reports the key.
     */
    override suspend fun contains(key: String): Boolean = withContext(ioCoroutineContext) {
        getStorageInformation(key)?.let {
            when (it) {
                DataStorageType.FILE -> fileStorage.contains(key)
                DataStorageType.SHARED_PREFERENCES -> sharedPreferencesStorage.contains(key)
            }
        } ?: false
    }

    /**
     * Scalar getters return null for keys recorded as FILE, because only the JSONObject, ByteArray
     * and InputStream writes ever reach the file store.
     */
    override suspend fun getBoolean(key: String): Boolean? = withContext(ioCoroutineContext) {
        getStorageInformation(key)?.let {
            when (it) {
                DataStorageType.SHARED_PREFERENCES -> getFromSharedPreferencesStorage(key, Boolean::class)
                else -> null
            }
        }
    }

    /**
     * A byte array may be in either backend depending on its size when it was written, so the
     * directory's entry decides which one is read.
     */
    override suspend fun getByteArray(key: String): ByteArray? = withContext(ioCoroutineContext) {
        getStorageInformation(key)?.let {
            when (it) {
                DataStorageType.FILE -> fileStorage.get(key, ByteArray::class)
                DataStorageType.SHARED_PREFERENCES -> getFromSharedPreferencesStorage(key, ByteArray::class)
            }
        }
    }

    /**
     * DataModel values are only written to SharedPreferences, so any other recorded backend yields
     * null.
     */
    override suspend fun <T : DataModel> getDataModel(key: String, modelClass: KClass<T>): T? =
        withContext(ioCoroutineContext) {
            getStorageInformation(key)?.let {
                when (it) {
                    DataStorageType.SHARED_PREFERENCES -> sharedPreferencesStorage.getDataModel(
                        key,
                        modelClass
                    )
                    else -> null
                }
            }
        }

    override suspend fun getFloat(key: String): Float? = withContext(ioCoroutineContext) {
        getStorageInformation(key)?.let {
            when (it) {
                DataStorageType.SHARED_PREFERENCES -> getFromSharedPreferencesStorage(key, Float::class)
                else -> null
            }
        }
    }

    /**
     * A stream that was small when written is read from SharedPreferences, and a large one is read
     * from its file.
     */
    override suspend fun getInputStream(key: String): InputStream? = withContext(ioCoroutineContext) {
        getStorageInformation(key)?.let {
            when (it) {
                DataStorageType.FILE -> fileStorage.get(key, InputStream::class)
                DataStorageType.SHARED_PREFERENCES -> getFromSharedPreferencesStorage(key, InputStream::class)
            }
        }
    }

    override suspend fun getInt(key: String): Int? = withContext(ioCoroutineContext) {
        getStorageInformation(key)?.let {
            when (it) {
                DataStorageType.SHARED_PREFERENCES -> getFromSharedPreferencesStorage(key, Int::class)
                else -> null
            }
        }
    }

    /**
     * The same either-backend lookup as getByteArray. A JSONObject over the size threshold comes
     * back from the file store.
     */
    override suspend fun getJSONObject(key: String): JSONObject? = withContext(ioCoroutineContext) {
        getStorageInformation(key)?.let {
            when (it) {
                DataStorageType.FILE -> fileStorage.get(key, JSONObject::class)
                DataStorageType.SHARED_PREFERENCES -> getFromSharedPreferencesStorage(key, JSONObject::class)
            }
        }
    }

    override suspend fun getLong(key: String): Long? = withContext(ioCoroutineContext) {
        getStorageInformation(key)?.let {
            when (it) {
                DataStorageType.SHARED_PREFERENCES -> getFromSharedPreferencesStorage(key, Long::class)
                else -> null
            }
        }
    }

    /**
     * Sets are only written to SharedPreferences, so a FILE entry in the directory yields null
     * here.
     */
    override suspend fun <T : Any> getSet(key: String, elementClass: KClass<T>): Set<T>? =
        withContext(ioCoroutineContext) {
            getStorageInformation(key)?.let {
                when (it) {
                    DataStorageType.SHARED_PREFERENCES -> getSetFromSharedPreferencesStorage(key, elementClass)
                    else -> null
                }
            }
        }

    override suspend fun getString(key: String): String? = withContext(ioCoroutineContext) {
        getStorageInformation(key)?.let {
            when (it) {
                DataStorageType.SHARED_PREFERENCES -> getFromSharedPreferencesStorage(key, String::class)
                else -> null
            }
        }
    }

    companion object {
        /**
         * 1,048,576 bytes, the divisor used in dataIsLarge.
         */
        private const val BytesInMb = 1024 * 1024
    }
}
