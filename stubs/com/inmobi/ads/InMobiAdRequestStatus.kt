package com.inmobi.ads

// Stands in for the ad SDK's status of a failed ad request.
class InMobiAdRequestStatus
