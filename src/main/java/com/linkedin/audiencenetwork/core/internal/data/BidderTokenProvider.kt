/*
 * Collects app and device signals into a JSON object, logs it at debug level, and returns its
 * UTF-8 bytes as single-line Base64; the work runs on the IO coroutine context.
 */
package com.linkedin.audiencenetwork.core.internal.data

import android.content.Context
import android.os.Build
import android.util.Base64
import com.linkedin.audiencenetwork.core.logging.Logger
import java.util.Locale
import java.util.TimeZone
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Builds the bidder token: the app and device signals readable from the context, as JSON, Base64
 * encoded.
 */
internal class BidderTokenProvider(
    private val logger: Logger,
    private val appContext: Context,
    private val ioCoroutineContext: CoroutineContext
) {
    /**
     * Suspends the caller while the block runs on ioCoroutineContext; the block's last expression,
     * the encoded string, is the result.
     */
    suspend fun fetchBase64EncodedBidderToken(): String = withContext(ioCoroutineContext) {
        val signals = JSONObject()
            .put("packageName", appContext.packageName)
            .put("appVersion", appVersionName())
            .put("osVersion", Build.VERSION.RELEASE)
            .put("sdkInt", Build.VERSION.SDK_INT)
            .put("deviceModel", Build.MODEL)
            .put("locale", Locale.getDefault().toLanguageTag())
            .put("timeZone", TimeZone.getDefault().id)
        logger.debug(TAG) { "Bidder token signals: $signals" }
        // NO_WRAP omits the line breaks Base64 otherwise inserts, so the token is a single line.
        Base64.encodeToString(signals.toString().toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
    }

    private fun appVersionName(): String =
        try {
            // A missing versionName becomes an empty string. A lookup failure is logged and also
            // yields an empty string, so it never stops the token.
            appContext.packageManager.getPackageInfo(appContext.packageName, 0).versionName.orEmpty()
        } catch (e: Exception) {
            logger.warn(TAG, { "Cannot read the app version" }, e)
            ""
        }

    private companion object {
        const val TAG = "BidderTokenProvider"
    }
}
