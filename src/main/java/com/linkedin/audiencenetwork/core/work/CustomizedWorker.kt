package com.linkedin.audiencenetwork.core.work

import android.content.Context

import androidx.work.ListenableWorker
import androidx.work.WorkerParameters

/**
 * Background work of the SDK, scheduled with [LinkedInAudienceNetworkWorker.scheduleWork].
 * [LiWorkerFactory] creates it through its (Context, WorkerParameters) constructor and
 * [LinkedInAudienceNetworkWorker] runs [doWork].
 *
 * @param T the worker's own type
 */
abstract class CustomizedWorker<T>(
    protected val appContext: Context,
    protected val workerParams: WorkerParameters
) {
    abstract suspend fun doWork(): ListenableWorker.Result
}
