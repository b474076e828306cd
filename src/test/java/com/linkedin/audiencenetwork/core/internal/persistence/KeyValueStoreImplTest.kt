/*
 * Checks the module key-value store. Every supported value type must read back as put, and values
 * of 2 MiB or more go to a file under the module's folder while smaller ones do not. Remove,
 * contains and clear must cover both kinds of entry, and two modules keep separate entries under
 * one key. Each store runs on the IO dispatcher with its own Mutex and Gson and an exception
 * handler that leaves the default handler alone. Its suspending calls run inside runBlocking.
 */
package com.linkedin.audiencenetwork.core.internal.persistence

import com.google.gson.Gson
import com.linkedin.audiencenetwork.core.Timestamp
import com.linkedin.audiencenetwork.core.internal.exceptionhandler.LiUncaughtExceptionHandlerImpl
import com.linkedin.audiencenetwork.core.internal.logging.LogcatLogger
import com.linkedin.audiencenetwork.core.logging.LogcatLoggingLevel
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class KeyValueStoreImplTest {
    private val app = RuntimeEnvironment.getApplication()
    private val logger = LogcatLogger(app, Dispatchers.IO, "LanSdk", "CORE", LogcatLoggingLevel.DEBUG)
    /**
     * Passing false keeps this exception handler from replacing the thread's default handler
     * during these tests.
     */
    private fun store(module: String) = KeyValueStoreImpl(app, module, logger, Dispatchers.IO,
        LiUncaughtExceptionHandlerImpl(app, logger, false), Mutex(), Gson())
    private val store = store("CORE")
    /**
     * File-backed entries are expected at filesDir/module/key.txt, which the existence checks
     * below rely on.
     */
    private fun file(name: String) = File(app.filesDir, "CORE/$name")

    @Test
    fun roundTripsEveryType() = runBlocking {
        assertTrue(store.put("string", "text"))
        assertTrue(store.put("boolean", true))
        assertTrue(store.put("int", 42))
        // 2^40 is 1,099,511,627,776, past the Int range, so a long cut down to an int would not
        // read back equal.
        assertTrue(store.put("long", 1L shl 40))
        assertTrue(store.put("float", 1.5f))
        // Sets are put and read back with their element class.
        assertTrue(store.put("set", setOf("a", "b"), String::class))
        assertTrue(store.put("json", JSONObject().put("k", "v")))
        assertTrue(store.put("bytes", byteArrayOf(0, -1, 7)))
        assertTrue(store.put("stream", ByteArrayInputStream("streamed".toByteArray())))
        assertTrue(store.put("model", Timestamp(5L, "UTC")))

        assertEquals("text", store.getString("string"))
        assertEquals(true, store.getBoolean("boolean"))
        assertEquals(42, store.getInt("int"))
        assertEquals(1L shl 40, store.getLong("long"))
        assertEquals(1.5f, store.getFloat("float"))
        assertEquals(setOf("a", "b"), store.getSet("set", String::class))
        assertEquals("v", store.getJSONObject("json")!!.getString("k"))
        assertArrayEquals(byteArrayOf(0, -1, 7), store.getByteArray("bytes"))
        assertEquals("streamed", store.getInputStream("stream")!!.reader().readText())
        assertEquals(Timestamp(5L, "UTC"), store.getDataModel("model", Timestamp::class))
        // A key read as another type than it holds gives null.
        assertNull(store.getInt("string"))
        assertNull(store.getString("missing"))
    }

    @Test
    fun keepsDataOf2MbOrMoreInFilesAndRemovesAndClears() = runBlocking {
        // large is 18 bytes of text lines plus 2,097,152 x's, so 2,097,170 bytes, and goes to a
        // file; belowLimit is 2,097,151 bytes, one under 2 MiB, and does not. The newlines check
        // that text survives the file.
        val large = "line one\nline two\n" + "x".repeat(2 * 1024 * 1024)
        val belowLimit = "y".repeat(2 * 1024 * 1024 - 1)
        assertTrue(store.put("large", large.toByteArray()))
        assertTrue(store.put("below", belowLimit.toByteArray()))
        assertTrue(store.put("json", JSONObject().put("v", large)))
        assertTrue(store.put("stream", ByteArrayInputStream(large.toByteArray())))
        assertTrue(file("large.txt").exists())
        assertFalse(file("below.txt").exists())

        assertEquals(large, String(store.getByteArray("large")!!))
        assertEquals(belowLimit, String(store.getByteArray("below")!!))
        assertEquals(large, store.getJSONObject("json")!!.getString("v"))
        assertEquals(large, store.getInputStream("stream")!!.reader().readText())

        // A new value moves the key out of its file.
        assertTrue(store.put("stream", "small"))
        assertFalse(file("stream.txt").exists())
        assertEquals("small", store.getString("stream"))

        assertTrue(store.contains("large"))
        assertTrue(store.remove("large"))
        assertFalse(store.contains("large"))
        assertFalse(file("large.txt").exists())
        // Removing a key that is already gone returns false.
        assertFalse(store.remove("large"))

        // Files give back exactly the bytes put, from an array or from a file's stream, whatever
        // they hold and whatever dots the key has.
        val binary = ByteArray(2 * 1024 * 1024) { (it % 251).toByte() }
        val source = File(app.cacheDir, "source").apply { writeBytes(binary) }
        assertTrue(store.put("v1.binary", binary))
        // A stream backed by a file on disk, unlike the in-memory streams above.
        assertTrue(store.put("fileStream", FileInputStream(source)))
        assertArrayEquals(binary, store.getByteArray("v1.binary"))
        assertArrayEquals(binary, store.getInputStream("fileStream")!!.readBytes())
        assertTrue(store.contains("v1.binary"))
        assertTrue(store.remove("v1.binary"))
        // The dots in the key stay in the file name, which is v1.binary.txt.
        assertFalse(file("v1.binary.txt").exists())
        // A value of no supported type leaves a file without an extension; lookups pass over it.
        assertFalse(store.fileStorage.put("plain", 5))
        assertTrue(store.contains("fileStream"))

        // clear drops file-backed entries such as json and in-store ones such as below.
        assertTrue(store.clear())
        assertFalse(store.contains("json"))
        assertFalse(store.contains("below"))
        assertNull(store.getString("stream"))
    }

    @Test
    fun modulesKeepTheirOwnEntriesForTheSameKey() = runBlocking {
        // A large value in CORE and a small one in OTHER under the same key must not overwrite
        // each other.
        val large = ByteArray(2 * 1024 * 1024)
        val other = store("OTHER")
        assertTrue(store.put("shared", large))
        assertTrue(other.put("shared", "small"))
        assertArrayEquals(large, store.getByteArray("shared"))
        assertEquals("small", other.getString("shared"))
    }
}
