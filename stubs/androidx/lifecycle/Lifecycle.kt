// Stand-in for AndroidX Lifecycle: states -1 destroyed, 0 initialized, 1 created, 2 started, 3 resumed.
package androidx.lifecycle

import java.util.concurrent.CopyOnWriteArrayList

open class q_2 {
    fun interface Observer {
        fun onStateChanged(lifecycle: q_2, state: Int)
    }

    private val observers = CopyOnWriteArrayList<Observer>()
    var state = 0

    fun a(observer: Observer) {
        observers.add(observer)
        if (state >= 1) observer.onStateChanged(this, state)
    }

    /**
     * Sends only the end state; AndroidX Lifecycle steps through each.
     */
    fun moveTo(state: Int) {
        this.state = state
        observers.forEach { it.onStateChanged(this, state) }
    }
}
