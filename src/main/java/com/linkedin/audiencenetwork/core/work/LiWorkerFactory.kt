package com.linkedin.audiencenetwork.core.work

import android.content.Context

import androidx.work.WorkerParameters

/**
 * Creates the [CustomizedWorker] that [LinkedInAudienceNetworkWorker] was scheduled for.
 */
object LiWorkerFactory {
    /**
     * @return the [CustomizedWorker] of class [className], or null when there is no such class
     * or it cannot be created with (Context, WorkerParameters)
     */
    fun createWorker(appContext: Context, className: String, workerParams: WorkerParameters): CustomizedWorker<*>? =
        try {
            Class.forName(className).takeIf { CustomizedWorker::class.java.isAssignableFrom(it) }
                ?.getConstructor(Context::class.java, WorkerParameters::class.java)
                ?.newInstance(appContext, workerParams) as CustomizedWorker<*>?
        } catch (e: ReflectiveOperationException) {
            null
        }
}
