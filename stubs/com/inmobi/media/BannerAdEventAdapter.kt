package com.inmobi.media

import com.inmobi.ads.listeners.BannerAdEventListener

// Stands in for the ad SDK's banner event adapter: a listener whose callbacks do nothing unless
// overridden.
open class BannerAdEventAdapter : BannerAdEventListener()
