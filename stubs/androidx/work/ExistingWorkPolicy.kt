// Stand-in for androidx.work.ExistingWorkPolicy: what enqueueing one-time work does with unfinished work of the same unique name.
package androidx.work

enum class ExistingWorkPolicy { REPLACE, KEEP }
