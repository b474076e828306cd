// Stand-in for androidx.work.WorkInfo: the state of a piece of work and the output of its last run.
package androidx.work

import java.util.UUID

data class WorkInfo(val id: UUID, val state: State, val outputData: Data = Data.EMPTY) {
    enum class State(val isFinished: Boolean) {
        ENQUEUED(false), RUNNING(false), SUCCEEDED(true), FAILED(true), CANCELLED(true)
    }
}
