// Stand-in for AndroidX WorkManager's cancel and status runnables.
package androidx.work.impl.utils

import androidx.work.impl.WorkDatabase
import androidx.work.impl.WorkManagerImpl
import java.util.UUID

object CancelWorkRunnable {
    private fun cancel(db: WorkDatabase, id: UUID) {
        if (db.states[id] in setOf("ENQUEUED", "RUNNING")) db.states[id] = "CANCELLED"
    }

    fun d(workManager: WorkManagerImpl, id: UUID) =
        workManager.workDatabase.let { db -> db.runInTransaction { cancel(db, id) } }

    fun f(db: WorkDatabase, workManager: WorkManagerImpl) {
        db.runInTransaction { db.states.keys.forEach { cancel(db, it) } }
        db.lastCancelAllTimeMillis = System.currentTimeMillis()
    }
}

/** An observer function that records each value it receives. */
class e_2(val kind: Int, val target: Any?) : (Any?) -> Unit {
    val received = ArrayList<Any?>()

    override fun invoke(value: Any?) {
        received += value
    }
}
