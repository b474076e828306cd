// Stand-in for androidx.work.OneTimeWorkRequest: work that runs once.
package androidx.work

import androidx.work.impl.model.WorkSpec
import java.util.UUID

class OneTimeWorkRequest private constructor(id: UUID, workSpec: WorkSpec, tags: Set<String>) : WorkRequest(id, workSpec, tags) {
    class Builder(workerClass: Class<out ListenableWorker>) : WorkRequest.Builder<Builder, OneTimeWorkRequest>(workerClass) {
        override fun build() = OneTimeWorkRequest(UUID.randomUUID(), WorkSpec(workerClassName, inputData), tags.toSet())
    }
}
