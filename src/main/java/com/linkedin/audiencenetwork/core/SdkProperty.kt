package com.linkedin.audiencenetwork.core

import javax.inject.Qualifier

/**
 * Qualifies a value the SDK is set up with, e.g. "CLIENT_API_KEY" or "LAN_SDK_VERSION".
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class SdkProperty(val value: String)
