package com.linkedin.audiencenetwork.core.work

import android.annotation.SuppressLint
import android.content.Context

import androidx.annotation.VisibleForTesting
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters

import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler
import com.linkedin.audiencenetwork.core.logging.Logger

import kotlin.reflect.KClass

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

/**
 * Runs the [CustomizedWorker] named in the input data, created through [LiWorkerFactory].
 */
class LinkedInAudienceNetworkWorker(
    private val appContext: Context,
    private val workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {
    /**
     * All the workers should use this to run the operations so that UI is not blocked
     */
    override suspend fun doWork(): Result {
        // The delegated worker always runs on Dispatchers.Default, whatever context the wrapper
        // starts on.
        return withContext(Dispatchers.Default) {
            val worker = LiWorkerFactory.createWorker(appContext, workerClassName, workerParams)
            worker?.doWork() ?: Result.failure()
        }
    }

    /**
     * If the input has no class name, an empty name goes to the factory. If the factory returns no
     * worker, doWork reports failure.
     */
    private val workerClassName: String = workerParams.inputData.getString(ARGUMENT_CLASS_NAME) ?: ""

    companion object {
        private const val ARGUMENT_CLASS_NAME = "ARGUMENT_CLASS_NAME"

        /**
         * Schedules the work with given parameters and system constraints in an idempotent way.
         *
         * @param workRequest The work request to be scheduled.
         * @param workPolicy The work policy for  existing [CustomizedWorker] of the same type.
         * @param dataBuilder data builder to provide input parameter(s) to pass down to worker
         *
         * @return [Flow] of the [WorkInfo] to indicate the status of the work
         */

        @SuppressLint("RestrictedApi")
        inline fun <reified worker : CustomizedWorker<*>> WorkManagerProvider.scheduleWork(
            workRequest: PeriodicWorkRequest.Builder,
            workPolicy: ExistingPeriodicWorkPolicy,
            logger: Logger,
            exceptionHandler: LiUncaughtExceptionHandler,
            dataBuilder: Data.Builder? = null
        ): Flow<WorkInfo?>? {
            val uniqueWorkName = getUniqueWorkName(worker::class)
            logger.debug("LinkedIn...Worker", { "schedulePeriodicWork($uniqueWorkName) called > workRequest: $workRequest, workPolicy: $workPolicy" })
            val workManager = get()
            return if (workManager != null) {
                val request = workRequest.apply {
                    // The input data carries the worker's class name under the key read in the
                    // constructor. That is how the factory knows which CustomizedWorker to create.
                    setInputData(getInputDataFor(uniqueWorkName, dataBuilder))
                    // The tag matches the unique name, so the work can also be queried by tag.
                    addTag(uniqueWorkName)
                }.build()
                // The builder must target this wrapper class. Any other worker class would not
                // dispatch on the class-name argument, so the request is rejected and nothing is
                // enqueued.
                if (LinkedInAudienceNetworkWorker::class.java.name == request.workSpec.workerClassName) {
                    logger.debug("LinkedIn...Worker", { "schedulePeriodicWork($uniqueWorkName) > enqueued the work request..." })
                    // The unique name is the worker's class name, so each CustomizedWorker type
                    // has at most one unique work entry. workPolicy decides whether an existing
                    // entry is kept or replaced.
                    workManager.enqueueUniquePeriodicWork(uniqueWorkName, workPolicy, request)
                    // The flow follows this request's id. If the policy keeps existing work, this
                    // id is never enqueued, and the flow can emit null.
                    workManager.getWorkInfoByIdFlow(request.id)
                } else {
                    exceptionHandler.reportNonFatalAndThrowInDebug("LinkedIn...Worker", { "Cannot schedule work for '$uniqueWorkName' > '$workRequest' must be of type '${LinkedInAudienceNetworkWorker::class.qualifiedName}'" })
                    return null
                }
            } else {
                // If WorkManager is unavailable, the call returns null instead of throwing.
                logger.warn("LinkedIn...Worker", { "Cannot schedule work for '$uniqueWorkName' > 'WorkManager' is not available" })
                null
            }
        }

        /**
         * Schedules the work with given parameters and system constraints in an idempotent way.
         *
         * @param workRequest The work request to be scheduled.
         * @param workPolicy The work policy for  existing [CustomizedWorker] of the same type.
         * @param dataBuilder data builder to provide input parameter(s) to pass down to worker
         *
         * @return [Flow] of the [WorkInfo] to indicate the status of the work
         */

        @SuppressLint("RestrictedApi")
        inline fun <reified worker : CustomizedWorker<*>> WorkManagerProvider.scheduleWork(
            workRequest: OneTimeWorkRequest.Builder,
            workPolicy: ExistingWorkPolicy,
            logger: Logger,
            exceptionHandler: LiUncaughtExceptionHandler,
            dataBuilder: Data.Builder? = null
        ): Flow<WorkInfo?>? {
            val uniqueWorkName = getUniqueWorkName(worker::class)
            logger.debug("LinkedIn...Worker", { "scheduleOneTimeWork($uniqueWorkName) called > workRequest: $workRequest, workPolicy: $workPolicy" })
            val workManager = get()
            return if (workManager != null) {
                val request = workRequest.apply {
                    setInputData(getInputDataFor(uniqueWorkName, dataBuilder))
                    addTag(uniqueWorkName)
                }.build()
                if (LinkedInAudienceNetworkWorker::class.java.name == request.workSpec.workerClassName) {
                    logger.debug("LinkedIn...Worker", { "scheduleOneTimeWork($uniqueWorkName) > enqueued the work request..." })
                    workManager.enqueueUniqueWork(uniqueWorkName, workPolicy, request)
                    workManager.getWorkInfoByIdFlow(request.id)
                } else {
                    exceptionHandler.reportNonFatalAndThrowInDebug("LinkedIn...Worker", { "Cannot schedule work for '$uniqueWorkName' > '$workRequest' must be of type '${LinkedInAudienceNetworkWorker::class.qualifiedName}'" })
                    return null
                }
            } else {
                logger.warn("LinkedIn...Worker", { "Cannot schedule work for '$uniqueWorkName' > 'WorkManager' is not available" })
                null
            }
        }

        /**
         * Cancels the [CustomizedWorker] for the specified worker class.
         */
        inline fun <reified worker : CustomizedWorker<*>> WorkManagerProvider.cancelWork(logger: Logger) {
            val uniqueWorkName = getUniqueWorkName(worker::class)
            logger.debug("LinkedIn...Worker", { "cancelWork($uniqueWorkName) called" })
            get()?.let {
                try {
                    // Cancellation failures are logged and not rethrown.
                    it.cancelUniqueWork(uniqueWorkName)
                } catch (e: Exception) {
                    logger.error("LinkedIn...Worker", throwable = e)
                }
            } ?: logger.warn("LinkedIn...Worker", {
                "Cannot cancel work for '$uniqueWorkName' > 'WorkManager' is not available"
            })
        }

        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
        fun getInputDataFor(uniqueWorkerName: String, dataBuilder: Data.Builder?): Data {
            // The class-name key is written last, so it overrides any value the caller put under
            // the same key. The caller's builder is changed in place, not copied.
            return (dataBuilder ?: Data.Builder()).apply { putString(ARGUMENT_CLASS_NAME, uniqueWorkerName) }.build()
        }

        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
        fun getUniqueWorkName(worker: KClass<*>) = worker.java.name
    }
}
