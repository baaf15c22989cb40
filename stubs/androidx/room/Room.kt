// Stand-in for AndroidX Room's serial executor.
package androidx.room

import app.async.DispatchRunnable
import java.util.concurrent.Executor

/** Runs its tasks one at a time, in order, on [executor]. */
class a0_2(val executor: Executor) : Executor {
    private val tasks = ArrayDeque<Runnable>()
    private var active: Runnable? = null

    @Synchronized
    override fun execute(command: Runnable) {
        tasks.add(DispatchRunnable(23, this, command))
        if (active == null) a()
    }

    @Synchronized
    fun a() {
        active = tasks.removeFirstOrNull()
        active?.let { executor.execute(it) }
    }
}
