// Stand-in for the UI toolkit's lifecycle-bound composition.
package composition

import androidx.lifecycle.q_2

class LifecycleComposition : q_2.Observer {
    var disposed = false
    var ownerLifecycle: q_2? = null

    override fun onStateChanged(lifecycle: q_2, state: Int) {
        if (state == -1) disposed = true
    }
}
