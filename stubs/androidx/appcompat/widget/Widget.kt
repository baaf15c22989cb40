// Stand-in for AndroidX AppCompat's toolbar, with its menu view and menu host.
package androidx.appcompat.widget

import java.util.concurrent.CopyOnWriteArrayList

class Toolbar {
    class MenuView {
        var F: Presenter? = null
    }

    interface Presenter {
        fun isOverflowShowing(): Boolean
    }

    class MenuHost {
        val b = CopyOnWriteArrayList<Any>()
    }

    val m = MenuView()
    val S = MenuHost()
}
