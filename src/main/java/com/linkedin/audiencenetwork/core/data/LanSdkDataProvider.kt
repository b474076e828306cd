package com.linkedin.audiencenetwork.core.data

/**
 * Supplies the client data sent along with the SDK's requests.
 */
interface LanSdkDataProvider {
    fun getLanSdkClient(): LanSdkClient

    fun getLanSdkDevice(): LanSdkDevice

    fun getMobilePublisher(): MobilePublisher

    fun getLanSdkClientInJSONFormat(): String

    fun getLanSdkPublisher(): LanSdkPublisher
}
