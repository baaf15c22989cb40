// Stand-in for the HTTP client's task queue.
package Tb

class c_2(val name: String) {
    val tasks = ArrayDeque<Pair<String, nb.a>>()

    /** Runs the queued tasks in order; returns how many ran. */
    fun run(): Int {
        var count = 0
        while (true) {
            val task = tasks.removeFirstOrNull() ?: return count
            task.second.invoke()
            count++
        }
    }

    companion object {
        fun c(queue: c_2, name: String, block: nb.a) = queue.tasks.add(name to block)
    }
}
