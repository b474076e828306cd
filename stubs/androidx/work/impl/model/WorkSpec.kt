// Stand-in for androidx.work.impl.model.WorkSpec: which worker a request runs, with what input, how often.
package androidx.work.impl.model

import androidx.work.Data

class WorkSpec(val workerClassName: String, val input: Data, val intervalDuration: Long = 0L) {
    val isPeriodic: Boolean get() = intervalDuration > 0L
}
