/*
 * Checks one permission for this app's own process and uid. An exception is passed to the
 * exception handler and yields null, so null means the check failed, unlike false, which means
 * denied.
 */
package com.linkedin.audiencenetwork.core.internal

import android.content.Context
import android.content.pm.PackageManager
import android.os.Process
import com.linkedin.audiencenetwork.core.CapabilitiesHelper
import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler

/**
 * Answers from the app context's permission check; a failing check is reported and gives null.
 */
internal class CapabilitiesHelperImpl(
    private val appContext: Context,
    private val exceptionHandler: LiUncaughtExceptionHandler
) : CapabilitiesHelper {
    override fun isPermissionGranted(permission: String): Boolean? =
        try {
            // Checking with the current pid and uid asks about this app, not about a caller.
            appContext.checkPermission(permission, Process.myPid(), Process.myUid()) ==
                PackageManager.PERMISSION_GRANTED
        } catch (e: Exception) {
            exceptionHandler.reportNonFatalAndThrowInDebug(TAG, { "Cannot check permission '$permission'" }, e)
            null
        }

    private companion object {
        const val TAG = "CapabilitiesHelperImpl"
    }
}
