package com.inmobi.ads

// Stands in for the ad SDK's banner ad.
class InMobiBanner
