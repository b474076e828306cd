// Stand-in for androidx.work.PeriodicWorkRequest: work that runs again after each interval until cancelled.
package androidx.work

import androidx.work.impl.model.WorkSpec
import java.util.UUID
import java.util.concurrent.TimeUnit

class PeriodicWorkRequest private constructor(id: UUID, workSpec: WorkSpec, tags: Set<String>) : WorkRequest(id, workSpec, tags) {
    class Builder(workerClass: Class<out ListenableWorker>, repeatInterval: Long, repeatIntervalTimeUnit: TimeUnit) :
        WorkRequest.Builder<Builder, PeriodicWorkRequest>(workerClass) {
        /**
         * Clamps only to 1 ms; the real builder raises any interval below 15 minutes to 15
         * minutes.
         */
        private val intervalMillis = repeatIntervalTimeUnit.toMillis(repeatInterval).coerceAtLeast(1L)

        override fun build() = PeriodicWorkRequest(UUID.randomUUID(), WorkSpec(workerClassName, inputData, intervalMillis), tags.toSet())
    }
}
