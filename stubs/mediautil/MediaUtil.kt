// Stand-in for the media player library's utilities: network type, state updates, handlers.
package mediautil

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.telephony.TelephonyCallback
import android.telephony.TelephonyDisplayInfo
import app.async.DispatchRunnable
import app.async.StateHolder
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor

fun interface AudioReadyCallback {
    fun onReady()
}

class HandlerWrapper(val handler: Handler) {
    fun post(r: Runnable) = handler.post(r)
}

/** Types: 0 unknown, 1 offline, 2 wifi, 3 2G, 4 3G, 5 4G, 6 cellular, 7 ethernet, 8 other, 9 5G SA, 10 5G NSA. */
class NetworkTypeWatcher(val executor: Executor) {
    var networkType = 0
    /**
     * Listeners are held strongly in this stub, while the media library keeps them as weak
     * references.
     */
    val listeners = CopyOnWriteArrayList<(Int) -> Unit>()

    fun updateNetworkType(type: Int) {
        if (type == networkType) return
        networkType = type
        listeners.forEach { it(type) }
    }
}

class ConnectivityReceiver(val watcher: NetworkTypeWatcher) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) =
        watcher.executor.execute(DispatchRunnable(27, this, context))
}

class DisplayInfoCallback(val watcher: NetworkTypeWatcher) : TelephonyCallback(), TelephonyCallback.DisplayInfoListener {
    override fun onDisplayInfoChanged(info: TelephonyDisplayInfo) =
        watcher.updateNetworkType(if (info.overrideNetworkType in 3..5) 10 else 5)
}

class StateUpdateTask(val target: Any?, val value: Any?, val kind: Int) : Runnable {
    override fun run() {
        if (kind == 0) (target as StateHolder).listeners.forEach { it(value) }
    }
}
