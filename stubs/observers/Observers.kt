// Stand-in for AndroidX Activity's lifecycle observers.
package observers

import android.app.Activity
import android.os.Build
import androidx.lifecycle.q_2
import navigation.BackDispatcher

class DispatchObserver(val kind: Int, val target: Any?, val owner: Any?) : q_2.Observer {
    override fun onStateChanged(lifecycle: q_2, state: Int) {
        if (kind == 1 && state >= 1 && Build.VERSION.SDK_INT >= 33) {
            (target as BackDispatcher).invoker = (owner as Activity).onBackInvokedDispatcher
        }
    }
}
