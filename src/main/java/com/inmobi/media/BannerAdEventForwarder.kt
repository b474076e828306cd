/*
 * Relays each banner ad event unchanged to the wrapped BannerAdEventListener, overriding the
 * adapter's handlers one-for-one so every callback reaches the listener with the same arguments.
 * The one exception is the raw log event, which is routed through a class found by reflection at
 * runtime rather than to the listener directly.
 */
package com.inmobi.media

import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiBanner
import com.inmobi.ads.listeners.BannerAdEventListener

internal class BannerAdEventForwarder(private val listener: BannerAdEventListener) :
    BannerAdEventAdapter() {
    override fun onAdDisplayed(ad: InMobiBanner) {
        listener.onAdDisplayed(ad)
    }

    override fun onAdDismissed(ad: InMobiBanner) {
        listener.onAdDismissed(ad)
    }

    override fun onAdClicked(ad: InMobiBanner, params: Map<Any, Any>) {
        listener.onAdClicked(ad, params)
    }

    override fun onRewardsUnlocked(ad: InMobiBanner, rewards: Map<Any, Any>) {
        listener.onRewardsUnlocked(ad, rewards)
    }

    override fun onAdFetchSuccessful(ad: InMobiBanner, info: AdMetaInfo) {
        listener.onAdFetchSuccessful(ad, info)
    }

    override fun onAdFetchFailed(ad: InMobiBanner, status: InMobiAdRequestStatus) {
        listener.onAdFetchFailed(ad, status)
    }

    override fun onAdImpression(ad: InMobiBanner) {
        listener.onAdImpression(ad)
    }

    override fun onAdLoadSucceeded(ad: InMobiBanner, info: AdMetaInfo) {
        listener.onAdLoadSucceeded(ad, info)
    }

    override fun onAdLoadFailed(ad: InMobiBanner, status: InMobiAdRequestStatus) {
        listener.onAdLoadFailed(ad, status)
    }

    /**
     * The payload is nullable and is passed on as is, so the listener must handle a null request
     * payload.
     */
    override fun onRequestPayloadCreated(requestPayload: ByteArray?) {
        listener.onRequestPayloadCreated(requestPayload)
    }

    override fun onRequestPayloadCreationFailed(status: InMobiAdRequestStatus) {
        listener.onRequestPayloadCreationFailed(status)
    }

    override fun onImraidLog(ad: InMobiBanner, data: String) {
        // The logger class is looked up reflectively; any failure is only printed
        try {
            // An unqualified name only resolves a class in the default package; if none exists,
            // the ClassNotFoundException falls into the catch below and the log line is dropped.
            val iMraidLogger = Class.forName("IMraidLog")
            // getDeclaredMethod matches only a method declared on that class itself, with exactly
            // these three parameter types in this order.
            val method = iMraidLogger.getDeclaredMethod(
                "imraidLog",
                BannerAdEventListener::class.java,
                InMobiBanner::class.java,
                String::class.java
            )
            // A fresh instance is made for every log event, which needs an accessible no-argument
            // constructor, and the listener is handed over so the logger can pass the data on to
            // it.
            method.invoke(iMraidLogger.newInstance(), listener, ad, data)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onUserLeftApplication(ad: InMobiBanner) {
        listener.onUserLeftApplication(ad)
    }
}
