/*
 * Gives each banner ad event its own open callback, so a subclass such as the adapter overrides
 * only the events it handles.
 */
package com.inmobi.ads.listeners

import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiBanner

// Stands in for the ad SDK's banner event listener: each callback does nothing unless overridden.
abstract class BannerAdEventListener {
    open fun onAdDisplayed(ad: InMobiBanner) {}

    open fun onAdDismissed(ad: InMobiBanner) {}

    open fun onAdClicked(ad: InMobiBanner, params: Map<Any, Any>) {}

    open fun onRewardsUnlocked(ad: InMobiBanner, rewards: Map<Any, Any>) {}

    open fun onAdFetchSuccessful(ad: InMobiBanner, info: AdMetaInfo) {}

    open fun onAdFetchFailed(ad: InMobiBanner, status: InMobiAdRequestStatus) {}

    open fun onAdImpression(ad: InMobiBanner) {}

    open fun onAdLoadSucceeded(ad: InMobiBanner, info: AdMetaInfo) {}

    open fun onAdLoadFailed(ad: InMobiBanner, status: InMobiAdRequestStatus) {}

    open fun onRequestPayloadCreated(requestPayload: ByteArray?) {}

    open fun onRequestPayloadCreationFailed(status: InMobiAdRequestStatus) {}

    open fun onImraidLog(ad: InMobiBanner, data: String) {}

    open fun onUserLeftApplication(ad: InMobiBanner) {}
}
