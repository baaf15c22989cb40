// Stand-in for AndroidX WorkManager's database and manager.
package androidx.work.impl

import java.util.UUID

data class StartStopToken(val workSpecId: String)

/** Work states: ENQUEUED, RUNNING, SUCCEEDED, FAILED, CANCELLED. */
class WorkDatabase {
    val states = LinkedHashMap<UUID, String>()
    var lastCancelAllTimeMillis = 0L

    fun runInTransaction(body: Runnable) = synchronized(this) { body.run() }
}

class WorkManagerImpl(val workDatabase: WorkDatabase)
