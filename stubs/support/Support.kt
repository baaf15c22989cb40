// Stand-in for the media player library's wake lock manager.
package support

import playback.OutputUpdate

class WakeLockController(var wakeLock: Any?) {
    companion object {
        fun dispatchOutput(listeners: Iterable<(OutputUpdate) -> Unit>, update: OutputUpdate) =
            listeners.forEach { it(update) }
    }
}
