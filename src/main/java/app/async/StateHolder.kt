package app.async

import java.util.concurrent.CopyOnWriteArrayList

/** A state value with the handler that delivers its updates to [listeners]. */
class StateHolder(val handlerWrapper: Any, var state: Any?) {
    val listeners = CopyOnWriteArrayList<(Any?) -> Unit>()
}
