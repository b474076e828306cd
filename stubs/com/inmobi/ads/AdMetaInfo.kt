package com.inmobi.ads

// Stands in for the ad SDK's details of a fetched or loaded ad.
class AdMetaInfo
