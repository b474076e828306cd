// Stand-in for androidx.work.ExistingPeriodicWorkPolicy: what enqueueing periodic work does with unfinished work of the same unique name.
package androidx.work

enum class ExistingPeriodicWorkPolicy { KEEP, REPLACE }
