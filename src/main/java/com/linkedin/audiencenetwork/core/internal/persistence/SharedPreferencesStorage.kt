/*
 * Persists key-value pairs for one module in a private SharedPreferences file whose name ends with
 * the module name. Every value except string sets is saved as a string: numbers and booleans via
 * toString, JSON objects as their text, byte arrays as Base64, and data models and collections as
 * Gson JSON. Readers turn that string back into the type named by the KClass argument. Each public
 * operation is a suspend function that switches to the IO coroutine context and writes with
 * commit, so a write has reached disk before the call returns.
 */
package com.linkedin.audiencenetwork.core.internal.persistence

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.google.gson.Gson
import com.linkedin.audiencenetwork.core.CoroutineContextType
import com.linkedin.audiencenetwork.core.ModuleType
import com.linkedin.audiencenetwork.core.data.DataModel
import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler
import com.linkedin.audiencenetwork.core.logging.Logger
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.util.Locale
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KClass
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

/**
 * Storage layer based on SharedPreferences.
 */

@SuppressLint("ApplySharedPref")
class SharedPreferencesStorage(
    private val appContext: Context,
    moduleName: String,
    @ModuleType("CORE_MODULE") @JvmField internal val logger: Logger,
    @CoroutineContextType("IO_COROUTINE_CONTEXT") @JvmField internal val ioCoroutineContext: CoroutineContext,
    private val liUncaughtExceptionHandler: LiUncaughtExceptionHandler,
    internal val gson: Gson
) {
    /**
     * Appending the module name gives each module its own preferences file, so keys from different
     * modules never collide.
     */
    private val linkedinAudienceNetworkKeyValueStoreSharedPreferences =
        "linkedinAudienceNetworkKeyValueStoreSharedPreferencesFor$moduleName"

    /**
     * Lazy, so the file is opened on first use, which always happens inside a
     * withContext(ioCoroutineContext) block.
     */
    private val sharedPreferences: SharedPreferences by lazy {
        getMySharedPreferences()
    }

    private fun getMySharedPreferences(): SharedPreferences {
        val sharedPreferences =
            appContext.getSharedPreferences(linkedinAudienceNetworkKeyValueStoreSharedPreferences, Context.MODE_PRIVATE)
        return sharedPreferences
    }

    /**
     * Returns commit's Boolean, which is false if the cleared file could not be written.
     */
    suspend fun clearAll() = withContext(ioCoroutineContext) {
        sharedPreferences.edit().clear().commit()
    }

    /**
     * Every type is stored as a string, so each branch reads a string and parses it. A missing key
     * gives null for every type, and a failed number parse also gives null instead of throwing.
     * For example, a stored "TRUE" is lowercased to "true" and yields true, while "yes" yields
     * null. The final cast to T is unchecked, so T must match valueType.
     */
    suspend operator fun <T> get(key: String, valueType: KClass<*>): T? = withContext(ioCoroutineContext) {
        @Suppress("IMPLICIT_CAST_TO_ANY", "UNCHECKED_CAST")
        when (valueType) {
            String::class -> sharedPreferences.getString(key, null)
            Boolean::class -> sharedPreferences.getString(key, null)?.lowercase(Locale.ROOT)?.toBooleanStrictOrNull()
            Int::class -> sharedPreferences.getString(key, null)?.toIntOrNull()
            Long::class -> sharedPreferences.getString(key, null)?.toLongOrNull()
            Float::class -> sharedPreferences.getString(key, null)?.toFloatOrNull()
            JSONObject::class -> try {
                sharedPreferences.getString(key, null)?.run {
                    JSONObject(this)
                }
            } catch (e: JSONException) {
                // The stored text is read again only to include it in the warning.
                logger.warn("SharedPreferencesStorage", { "Error parsing JSONObject: ${sharedPreferences.getString(key, null)}" }, e)
                null
            }
            // The value is written by put with Base64.DEFAULT, so it is decoded with the same
            // flags.
            ByteArray::class -> sharedPreferences.getString(key, null)?.run {
                Base64.decode(this, Base64.DEFAULT)
            }
            // The stream wraps the stored text's UTF-8 bytes, which mirrors how put reads an
            // InputStream as UTF-8 text.
            InputStream::class -> sharedPreferences.getString(key, null)?.run {
                ByteArrayInputStream(this.toByteArray())
            }
            else -> {
                logger.warn("SharedPreferencesStorage", {
                    "Can't retrieve value for key: $key (with valueType: $valueType) as no matching type exists"
                })
                null
            }
        } as T?
    }

    /**
     * Gson rebuilds an object of valueType from the JSON that put writes for a DataModel, and an
     * absent key yields null.
     */
    suspend fun <T: DataModel?> getDataModel(key: String, valueType: KClass<*>): T? = withContext(ioCoroutineContext) {
        sharedPreferences.getString(key, null)?.run {
            @Suppress("UNCHECKED_CAST")
            gson.fromJson(this, valueType.java) as T?
        }
    }

    @SuppressLint("ApplySharedPref")
    suspend fun <T> getSet(key: String, elementClass: KClass<*>): Set<String>? = withContext(ioCoroutineContext) {
        // Only String element sets are supported, matching putSet. Any other element class is
        // logged and returns null.
        when (elementClass) {
            String::class -> sharedPreferences.getStringSet(key, null)
            else -> {
                logger.warn("SharedPreferencesStorage", {
                    "Can't retrieve value for key: $key as no matching type exists"
                })
                null
            }
        }
    }

    @SuppressLint("ApplySharedPref")
    suspend fun <T> put(key: String, value: T) = withContext(ioCoroutineContext) {
        when (value) {
            is String -> {
                sharedPreferences.edit().putString(key, value).commit()
                true
            }
            is Boolean -> {
                sharedPreferences.edit().putString(key, value.toString()).commit()
                true
            }
            is Int -> {
                sharedPreferences.edit().putString(key, value.toString()).commit()
                true
            }
            is Long -> {
                sharedPreferences.edit().putString(key, value.toString()).commit()
                true
            }
            is Float -> {
                sharedPreferences.edit().putString(key, value.toString()).commit()
                true
            }
            is JSONObject -> {
                sharedPreferences.edit().putString(key, value.toString()).commit()
                true
            }
            is ByteArray -> {
                sharedPreferences.edit()
                    .putString(key, Base64.encodeToString(value, Base64.DEFAULT))
                    .commit()
                true
            }
            is InputStream -> {
                // reset rewinds the stream to its mark so its whole content is read. Reading
                // through use closes the stream afterwards.
                withContext(ioCoroutineContext) { value.reset() }
                sharedPreferences.edit()
                    .putString(
                        key,
                        value.bufferedReader().use {
                            it.readText()
                        }
                    )
                    .commit()
                true
            }
            is DataModel -> {
                // Serialized with the same Gson instance that getDataModel uses to read it back.
                sharedPreferences.edit().putString(key, gson.toJson(value)).commit()
                true
            }
            is Collection<*> -> {
                // A collection is saved as one JSON string, not as a preference string set like
                // putSet writes.
                sharedPreferences.edit().putString(key, gson.toJson(value)).commit()
                true
            }
            else -> {
                logger.debug("SharedPreferencesStorage", {
                    "Can't store value: $value (for key: $key) as no matching type exists"
                })
                false
            }
        }
    }

    @SuppressLint("ApplySharedPref")
    suspend fun <T> putSet(key: String, value: Set<T>, elementClass: KClass<*>): Boolean = withContext(ioCoroutineContext) {
        when (elementClass) {
            String::class -> {
                // Each element is converted with toString, so any element type ends up stored as
                // text.
                sharedPreferences.edit().putStringSet(key, value.map { it.toString() }.toSet()).commit()
                true
            }
            else -> {

                logger.debug("SharedPreferencesStorage", {
                    "Can't store value: $value as no matching type exists"
                })
                false
            }
        }
    }

    @SuppressLint("ApplySharedPref")
    suspend fun remove(key: String) = withContext(ioCoroutineContext) {
        // Starts as true so removing a key that is not present counts as success. Otherwise the
        // result of commit is returned.
        var result = true
        if (sharedPreferences.contains(key)) {
            result = sharedPreferences.edit().remove(key).commit()
        }
        result
    }

    /**
     * The operator form allows `key in storage` checks.
     */
    suspend operator fun contains(key: String) = withContext(ioCoroutineContext) {
        sharedPreferences.contains(key)
    }
}
