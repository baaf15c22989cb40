// Stand-in for the coroutines library's scope and launch.
package yb

class w_2 {
    val launched = ArrayList<Any?>()
}

object y_2 {
    /** Runs [block] at once and records its result. */
    fun u(scope: w_2, context: Any?, start: Any?, block: nb.e_2, mask: Int): Any? =
        block.invoke(scope, null).also { scope.launched += it }
}
