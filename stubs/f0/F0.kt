// Stand-in for the UI toolkit's atomic counter.
package f0

import java.util.concurrent.atomic.AtomicInteger

class a(initial: Int) {
    private val counter = AtomicInteger(initial)

    fun get() = counter.get()
}
