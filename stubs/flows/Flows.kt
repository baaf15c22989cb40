// Stand-in for the coroutines library's flows.
package flows

interface ValueFlow {
    suspend fun collect(emit: suspend (Any?) -> Unit)
}

object FlowOps {
    private class Found(val value: Any?) : RuntimeException(null, null, false, false)

    /** The flow's first value; collecting stops there. */
    suspend fun first(flow: ValueFlow): Any? {
        try {
            flow.collect { throw Found(it) }
        } catch (found: Found) {
            return found.value
        }
        throw NoSuchElementException("Flow is empty")
    }
}
