package com.linkedin.audiencenetwork.core.internal

import android.content.Context

/**
 * Keeps the flag telling the services that they are being initialized only to be shut down, in
 * which case they set up nothing and fetch nothing.
 */
object ServiceUtils {
    private const val SHARED_PREFERENCES_NAME = "init_for_shutdown_shared_preferences"
    private const val INITIALIZATION_FOR_SHUTDOWN_KEY = "initialization_for_shutdown"

    fun initializeForShutdown(appContext: Context, initializedForShutdownOnly: Boolean) {
        appContext.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
            .putBoolean(INITIALIZATION_FOR_SHUTDOWN_KEY, initializedForShutdownOnly).commit()
    }

    fun isInitializedForShutdown(appContext: Context): Boolean =
        appContext.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)
            .getBoolean(INITIALIZATION_FOR_SHUTDOWN_KEY, false)
}
