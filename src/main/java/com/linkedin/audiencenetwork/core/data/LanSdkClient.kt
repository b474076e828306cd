package com.linkedin.audiencenetwork.core.data

import kotlinx.serialization.Serializable

/**
 * The SDK client as the server sees it: the session, the device and the publisher.
 */
@Serializable
data class LanSdkClient(
    val clientSessionUUID: String,
    val device: LanSdkDevice,
    val publisher: LanSdkPublisher
)

@Serializable
data class LanSdkDevice(
    val osVersion: String,
    val osType: String,
    val osName: String,
    val deviceName: String
)

@Serializable
data class LanSdkPublisher(
    val mobilePublisher: MobilePublisher
)

@Serializable
data class MobilePublisher(
    val id: String,
    val contentVersion: String,
    val sdkVersion: String
)
