package com.linkedin.audiencenetwork.core

/**
 * Answers what the host app lets the SDK do.
 */
interface CapabilitiesHelper {
    /**
     * @return whether [permission] is granted to the app, or null when that cannot be told.
     */
    fun isPermissionGranted(permission: String): Boolean?
}
