// Stand-in for AndroidX WorkManager's cancel and status runnables and observer functions.
package androidx.work.impl.utils

import androidx.work.impl.WorkDatabase
import androidx.work.impl.WorkManagerImpl
import java.util.UUID

object CancelWorkRunnable {
    private fun cancel(db: WorkDatabase, id: UUID) {
        // Cancels only ENQUEUED or RUNNING ids, unlike WorkManager, which also cancels blocked and
        // dependent work.
        if (db.states[id] in setOf("ENQUEUED", "RUNNING")) db.states[id] = "CANCELLED"
    }

    fun d(workManager: WorkManagerImpl, id: UUID) =
        workManager.workDatabase.let { db -> db.runInTransaction { cancel(db, id) } }

    fun f(db: WorkDatabase, workManager: WorkManagerImpl) {
        db.runInTransaction { db.states.keys.forEach { cancel(db, it) } }
        db.lastCancelAllTimeMillis = System.currentTimeMillis()
    }

    fun c(workManager: WorkManagerImpl, id: UUID): Any? {
        d(workManager, id)
        return Xa.B_2.a
    }
}

/** An observer function that records each value it receives. */
class e_2(val kind: Int, val target: Any?) : (Any?) -> Unit {
    val received = ArrayList<Any?>()

    override fun invoke(value: Any?) {
        received += value
    }
}

object StatusRunnable {
    fun e(query: nb.c_2, db: WorkDatabase): Any? {
        var result: Any? = null
        db.runInTransaction { result = query.invoke(db) }
        return result
    }
}
