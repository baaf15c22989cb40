// Stand-in for AndroidX WorkManager's constraint trackers.
package androidx.work.impl.constraints.trackers

class ConstraintTracker(var currentState: Any?) {
    fun interface Listener {
        fun onConstraintChanged(newValue: Any?)
    }

    companion object {
        fun a(listeners: List<*>, tracker: ConstraintTracker) =
            listeners.forEach { (it as Listener).onConstraintChanged(tracker.currentState) }
    }
}
