/*
 * Declares a suspending, string-keyed store with one put overload per supported value kind, plus
 * removal, clearing, a presence check and a getter per kind. Sets and data models carry a class
 * argument so an implementation can store and rebuild their element or model type.
 */
package com.linkedin.audiencenetwork.core.persistence

import com.linkedin.audiencenetwork.core.data.DataModel
import java.io.InputStream
import kotlin.reflect.KClass
import org.json.JSONObject

/**
 * Persistent key-value storage. Each put returns whether the value was stored; each get returns
 * null when the key holds no value of that type.
 */
interface KeyValueStore {
    suspend fun put(key: String, value: String): Boolean

    suspend fun put(key: String, value: Boolean): Boolean

    suspend fun put(key: String, value: Int): Boolean

    suspend fun put(key: String, value: Long): Boolean

    suspend fun put(key: String, value: Float): Boolean

    /**
     * elementClass names the set's element type, which erasure would otherwise hide; reading the
     * set back takes getSet with the same class.
     */
    suspend fun <T : Any> put(key: String, value: Set<T>, elementClass: KClass<T>): Boolean

    suspend fun put(key: String, data: JSONObject): Boolean

    suspend fun put(key: String, data: ByteArray): Boolean

    suspend fun put(key: String, stream: InputStream): Boolean

    suspend fun put(key: String, model: DataModel): Boolean

    suspend fun remove(key: String): Boolean

    /**
     * Removes every key, not just one, and reports success like the puts.
     */
    suspend fun clear(): Boolean

    suspend fun contains(key: String): Boolean

    suspend fun getBoolean(key: String): Boolean?

    suspend fun getByteArray(key: String): ByteArray?

    suspend fun <T : DataModel> getDataModel(key: String, modelClass: KClass<T>): T?

    suspend fun getFloat(key: String): Float?

    suspend fun getInputStream(key: String): InputStream?

    suspend fun getInt(key: String): Int?

    suspend fun getJSONObject(key: String): JSONObject?

    suspend fun getLong(key: String): Long?

    suspend fun <T : Any> getSet(key: String, elementClass: KClass<T>): Set<T>?

    suspend fun getString(key: String): String?
}
