// Stand-in for androidx.work.WorkRequest and its Builder: a piece of work to enqueue.
package androidx.work

import androidx.work.impl.model.WorkSpec
import java.util.UUID

abstract class WorkRequest internal constructor(val id: UUID, val workSpec: WorkSpec, val tags: Set<String>) {
    abstract class Builder<B : Builder<B, W>, W : WorkRequest> internal constructor(workerClass: Class<out ListenableWorker>) {
        internal val workerClassName: String = workerClass.name
        internal var inputData: Data = Data.EMPTY
        /**
         * Starts empty; the real builder starts its tags with the worker class name.
         */
        internal val tags = mutableSetOf<String>()

        @Suppress("UNCHECKED_CAST")
        fun setInputData(inputData: Data): B = apply { this.inputData = inputData } as B

        @Suppress("UNCHECKED_CAST")
        fun addTag(tag: String): B = apply { tags.add(tag) } as B

        abstract fun build(): W
    }
}
