package com.linkedin.audiencenetwork.core.internal.persistence

import android.content.Context
import com.linkedin.audiencenetwork.core.CoroutineContextType
import com.linkedin.audiencenetwork.core.ModuleType
import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler
import com.linkedin.audiencenetwork.core.logging.Logger
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KClass

private const val TAG = "FileStorage"

/**
 * Generic Persistence layer per module using the filesystem to store any kind of data
 * using various supported types like ByteArray, InputStream, JSONObject, String. This
 * can only be used to store data as files of module sdk but cannot access filesystem reserved
 * for other modules.
 *
 * @property appContext app context used to get the module-specific directory path to save the files.
 * @property moduleName name of the module owning the files.
 */
class FileStorage(
    private val appContext: Context,
    private val moduleName: String,
    @ModuleType("CORE_MODULE") private val logger: Logger,
    @CoroutineContextType("IO_COROUTINE_CONTEXT") private val ioCoroutineContext: CoroutineContext,
    private val liUncaughtExceptionHandler: LiUncaughtExceptionHandler
) {
    /**
     * Every file of this module lives in filesDir/moduleName. clearAll and the lookups never go
     * outside it.
     */
    private val moduleDirectory = File(appContext.filesDir, moduleName)

    /**
     * Puts the given data in a file with the given key.
     * @param key is the name of the file.
     * @param value is a generic object to be stored in file.
     * @return boolean indicating the success of writing data in the file.
     */
    suspend fun <T> put(key: String, value: T): Boolean = withContext(ioCoroutineContext) {
        // The module directory is created on every put, since clearAll may have deleted it.
        if (!initializeAll()) {
            logger.error(
                TAG, {
                    "Cannot put data with key $key as storage is not initialized successfully."
                }, null
            )
            false
        } else {
            putInFile(key, value)
        }
    }

    /**
     * Retrieves the data from the file with the given key and the requested data type `T`.
     * @param key is the name of the file.
     * @param valueType is the type to cast the stored data into.
     * @return [T] object of stored data or null.
     */
    @Suppress("TooGenericExceptionCaught")
    suspend fun <T> get(key: String, valueType: KClass<*>): T? = withContext(ioCoroutineContext) {
        // These extensions must match getFileNameWithExtension. String, ByteArray and InputStream
        // all map to "$key.txt", so they share one file per key.
        val fileName = when (valueType) {
            JSONObject::class -> "$key.json"
            String::class -> "$key.txt"
            ByteArray::class, InputStream::class -> "$key.txt"
            else -> key
        }
        val file: File = File(moduleDirectory, fileName)
        val fileInputStream = try {
            FileInputStream(file)
        } catch (ex: Exception) {
            liUncaughtExceptionHandler.reportNonFatalAndThrowInDebug(
                classTag = TAG,
                msg = { "Exception raised while accessing file with key $key" },
                ex
            )
            return@withContext null
        }
        try {
            // The bytes come back exactly as written; only String and JSONObject decode them.
            fileInputStream
                .use { it.readBytes() }
                .let { retrievedData ->
                    return@withContext when (valueType) {
                        String::class -> String(retrievedData, Charsets.UTF_8) as T
                        JSONObject::class -> JSONObject(String(retrievedData, Charsets.UTF_8)) as T
                        ByteArray::class -> retrievedData as T
                        InputStream::class ->
                            retrievedData.inputStream() as T
                        else -> null
                    }
                }
        } catch (ex: Exception) {
            liUncaughtExceptionHandler.reportNonFatalAndThrowInDebug(
                classTag = TAG,
                msg = { "Exception raised while accessing file content with key $key" },
                ex
            )
            return@withContext null
        }
    } as T?

    /**
     * Removes the given file.
     * @param fileName name of the file to be deleted.
     * @return boolean indicating the success of the operation.
     */
    suspend fun remove(fileName: String): Boolean {
        return withContext(ioCoroutineContext) {
            val fileToDelete = getFileFromFileName(fileName)
            // A missing file counts as removed and returns true. Otherwise the result of
            // File.delete() is returned.
            fileToDelete?.delete() ?: run {
                logger.error(
                    TAG,
                    { "Could not delete file with name $fileName as file does not exist" },
                    null
                )
                true
            }
        }
    }

    /**
     * Checks if the file with the given key exists.
     * @param key is the name of the file.
     * @return boolean indicating if file with that key exists.
     */
    suspend fun contains(key: String): Boolean = withContext(ioCoroutineContext) {
        // Any extension matches, so this is true for a key stored under any supported type.
        val file = getFileFromFileName(key)
        file != null && file.exists()
    }

    /**
     * Deletes the module directory together with all files in it.
     * @return Boolean indicating success of operation
     */
    suspend fun clearAll(): Boolean = withContext(ioCoroutineContext) {
        moduleDirectory.deleteRecursively()
    }

    /**
     * Creates the module directory if needed. Returns false only when it is missing and cannot be
     * created.
     */
    suspend fun initializeAll(): Boolean {
        return withContext(ioCoroutineContext) {
            // The exists check must come first because mkdirs() returns false for a directory that
            // is already there.
            if (!moduleDirectory.exists() && !moduleDirectory.mkdirs()) {
                logger.error(TAG, { "Failed to initialize FileStorage" }, null)
                return@withContext false
            }
            return@withContext true
        }
    }

    /**
     * Picks the file name from the runtime type. Unsupported types use the bare key.
     */
    private fun <T> getFileNameWithExtension(key: String, data: T): String {
        return when (data) {
            is JSONObject -> "$key.json"
            is String, is ByteArray, is InputStream -> "$key.txt"
            else -> key
        }
    }

    @Suppress("TooGenericExceptionCaught")
    private suspend fun <T> putInFile(key: String, value: T): Boolean =
        withContext(ioCoroutineContext) {
            val fileName = getFileNameWithExtension(key, value)
            val file: File = File(moduleDirectory, fileName)
            val fileOutputStream = try {
                // Opening truncates any existing file with this name, even when the value later
                // turns out to be unsupported.
                FileOutputStream(file)
            } catch (ex: Exception) {
                liUncaughtExceptionHandler.reportNonFatalAndThrowInDebug(TAG, e = ex)
                logger.error(
                    TAG,
                    { "Cannot put data with key $key as file with name $fileName is not accessible." },
                    ex
                )
                return@withContext false
            }

            try {
                fileOutputStream.use {
                    when (value) {
                        is InputStream -> {
                            value.use {
                                // Rewinds to the stream's mark so bytes read earlier are written
                                // too. Streams without mark support throw IOException here, and
                                // the outer catch then returns false.
                                it.reset()
                                // Succeeds only when at least one byte was copied. An empty stream
                                // returns false but still leaves an empty file.
                                it.copyTo(fileOutputStream) > 0
                            }
                        }
                        else -> {
                            val dataAsByteArray = when (value) {
                                is ByteArray -> value
                                is String -> value.toByteArray(Charsets.UTF_8)
                                is JSONObject -> value.toString().toByteArray(Charsets.UTF_8)
                                else -> null
                            }
                            // Types other than ByteArray, String and JSONObject write nothing and
                            // report false.
                            dataAsByteArray?.let {
                                fileOutputStream.write(it)
                                return@withContext true
                            } ?: return@withContext false
                        }
                    }
                }
            } catch (ex: Exception) {
                liUncaughtExceptionHandler.reportNonFatalAndThrowInDebug(TAG, e = ex)
                logger.error(
                    TAG,
                    { "Failed to put data with key $key in file $fileName." },
                    ex
                )
                return@withContext false
            }
        }

    private fun getFileFromFileName(fileName: String): File? {
        val allFiles = moduleDirectory.listFiles { _, name ->
            // Only the last dot starts the extension: a key may hold dots, and a bare key has none.
            val nameWithoutExtension = name.substringBeforeLast('.')
            return@listFiles nameWithoutExtension == fileName
        }
        if (allFiles.isNullOrEmpty()) {
            return null
        }
        // When several extensions exist for one key, the one returned depends on listFiles order.
        return allFiles[0]
    }
}
