package com.linkedin.audiencenetwork.core.work

import androidx.work.WorkManager

import javax.inject.Provider

/**
 * Hands out the [WorkManager] that [provider] gives, or null when it is not available.
 */
class WorkManagerProvider(private val provider: Provider<WorkManager?>) {
    fun get(): WorkManager? = provider.get()
}
