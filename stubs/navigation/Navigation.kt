// Stand-in for AndroidX Activity's lifecycle-aware activity and back dispatcher.
package navigation

import android.app.Activity
import android.os.Bundle
import android.window.OnBackInvokedDispatcher
import androidx.lifecycle.q_2

open class BackAwareActivity : Activity() {
    /**
     * Never reaches started or resumed, unlike ComponentActivity.
     */
    private val lifecycleState = q_2()

    fun getLifecycle() = lifecycleState

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleState.moveTo(1)
    }

    override fun onDestroy() {
        lifecycleState.moveTo(-1)
        super.onDestroy()
    }
}

class BackDispatcher {
    var invoker: OnBackInvokedDispatcher? = null
}
