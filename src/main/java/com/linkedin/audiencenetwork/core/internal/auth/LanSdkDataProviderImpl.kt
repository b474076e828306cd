/*
 * Assembles client, device and publisher descriptions from injected SDK properties, the
 * authentication service's session UUID and Android build information. getLanSdkClient composes
 * the device and publisher objects, the publisher wraps the mobile publisher, and the JSON variant
 * serializes the whole client with kotlinx.serialization. Each call builds new objects, so nothing
 * is cached between calls.
 */
package com.linkedin.audiencenetwork.core.internal.auth

import android.os.Build
import com.linkedin.audiencenetwork.core.SdkProperty
import com.linkedin.audiencenetwork.core.auth.AuthenticationService
import com.linkedin.audiencenetwork.core.data.LanSdkClient
import com.linkedin.audiencenetwork.core.data.LanSdkDataProvider
import com.linkedin.audiencenetwork.core.data.LanSdkDevice
import com.linkedin.audiencenetwork.core.data.LanSdkPublisher
import com.linkedin.audiencenetwork.core.data.MobilePublisher
import kotlinx.serialization.json.Json

internal class LanSdkDataProviderImpl(
    @SdkProperty("CLIENT_APPLICATION_ID") private val clientAppId: String,
    @SdkProperty("CLIENT_VERSION") private val clientVersion: String,
    @SdkProperty("LAN_SDK_VERSION") private val lanSdkVersion: String,
    private val authenticationService: AuthenticationService
) : LanSdkDataProvider {

    override fun getLanSdkClient(): LanSdkClient =
        LanSdkClient(
            authenticationService.getClientSessionUUID(),
            getLanSdkDevice(),
            getLanSdkPublisher()
        )

    override fun getLanSdkDevice(): LanSdkDevice =
        LanSdkDevice(
            Build.VERSION.SDK_INT.toString(),
            "ANDROID",
            "Android OS",
            if (Build.MODEL == "UNKNOWN") "unknown" else
                if (Build.BRAND == "UNKNOWN") "unknown" else
                    Build.MODEL.withBrandPrefix(Build.BRAND)
        )

    override fun getMobilePublisher(): MobilePublisher =
        MobilePublisher(
            id = clientAppId,
            contentVersion = clientVersion,
            sdkVersion = lanSdkVersion.split("-")[0]
        )

    override fun getLanSdkClientInJSONFormat(): String =
        Json.encodeToString(
            LanSdkClient.serializer(),
            getLanSdkClient()
        )

    override fun getLanSdkPublisher(): LanSdkPublisher =
        LanSdkPublisher(
            mobilePublisher = getMobilePublisher()
        )

    // Prepends the capitalized brand unless the model name already starts with it.
    private fun String.withBrandPrefix(brand: String): String =
        if (startsWith(brand, ignoreCase = true)) this
        else brand.replaceFirstChar { it.titlecase() } + " " + this
}
