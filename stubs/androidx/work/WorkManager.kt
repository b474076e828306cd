// Stand-in for androidx.work.WorkManager: runs enqueued work in the background of this process.
package androidx.work

import android.content.Context
import androidx.work.WorkInfo.State
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Runs each request as a coroutine in this process and keeps all state in memory, so enqueued work
 * is lost when the process ends, unlike the real WorkManager, which stores work in a database and
 * resumes it.
 */
class WorkManager private constructor(private val appContext: Context) {
    private inner class Work(val request: WorkRequest) {
        val info = infoOf(request.id)
        val job: Job = scope.launch(start = CoroutineStart.LAZY) { run(this@Work) }
    }

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val infos = ConcurrentHashMap<UUID, MutableStateFlow<WorkInfo?>>()
    private val uniqueWork = HashMap<String, Work>()

    fun enqueueUniqueWork(uniqueWorkName: String, existingWorkPolicy: ExistingWorkPolicy, request: OneTimeWorkRequest) =
        enqueue(uniqueWorkName, existingWorkPolicy == ExistingWorkPolicy.KEEP, request)

    fun enqueueUniquePeriodicWork(uniqueWorkName: String, existingPeriodicWorkPolicy: ExistingPeriodicWorkPolicy, request: PeriodicWorkRequest) =
        enqueue(uniqueWorkName, existingPeriodicWorkPolicy == ExistingPeriodicWorkPolicy.KEEP, request)

    /** Emits null while no work with [id] is known. */
    fun getWorkInfoByIdFlow(id: UUID): Flow<WorkInfo?> = infoOf(id)

    fun cancelUniqueWork(uniqueWorkName: String) {
        synchronized(uniqueWork) { uniqueWork.remove(uniqueWorkName) }?.let { cancel(it) }
    }

    private fun infoOf(id: UUID) = infos.computeIfAbsent(id) { MutableStateFlow(null) }

    private fun enqueue(uniqueWorkName: String, keepUnfinished: Boolean, request: WorkRequest) {
        val (work, old) = synchronized(uniqueWork) {
            val old = uniqueWork[uniqueWorkName]
            if (keepUnfinished && old != null && old.info.value?.state?.isFinished == false) return
            Work(request).also { uniqueWork[uniqueWorkName] = it } to old
        }
        old?.let { cancel(it) }
        publish(work, State.ENQUEUED)
        work.job.start()
    }

    private fun cancel(work: Work) {
        publish(work, State.CANCELLED)
        work.job.cancel()
    }

    /** Finished work keeps its last state. */
    private fun publish(work: Work, state: State, outputData: Data = Data.EMPTY) = work.info.update {
        if (it?.state?.isFinished == true) it else WorkInfo(work.request.id, state, outputData)
    }

    private suspend fun run(work: Work) {
        val spec = work.request.workSpec
        var attempt = 0
        while (true) {
            publish(work, State.RUNNING)
            val result = try {
                // Only a CoroutineWorker with a (Context, WorkerParameters) constructor can run
                // here, and any other worker fails every run, while the real class builds workers
                // through a WorkerFactory and runs any ListenableWorker.
                val worker = Class.forName(spec.workerClassName)
                    .getConstructor(Context::class.java, WorkerParameters::class.java)
                    .newInstance(appContext, WorkerParameters(spec.input)) as CoroutineWorker
                worker.doWork()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                ListenableWorker.Result.failure()
            }
            when {
                result is ListenableWorker.Result.Retry -> {
                    publish(work, State.ENQUEUED)
                    delay(minOf(BACKOFF_MILLIS shl minOf(attempt++, 10), MAX_BACKOFF_MILLIS))
                }
                spec.isPeriodic -> {
                    attempt = 0
                    publish(work, State.ENQUEUED, result.outputData)
                    delay(spec.intervalDuration)
                }
                else -> {
                    val state = if (result is ListenableWorker.Result.Success) State.SUCCEEDED else State.FAILED
                    publish(work, state, result.outputData)
                    return
                }
            }
        }
    }

    companion object {
        private const val BACKOFF_MILLIS = 30_000L
        private const val MAX_BACKOFF_MILLIS = 5 * 60 * 60 * 1000L

        @Volatile
        private var instance: WorkManager? = null

        /** One instance per application. */
        @JvmStatic
        fun getInstance(context: Context): WorkManager = synchronized(this) {
            val app = context.applicationContext
            instance?.takeIf { it.appContext === app } ?: WorkManager(app).also { instance = it }
        }
    }
}
