// Stand-in for the push SDK's entry store.
package q3

import p3.d_2

class o_2 {
    val entries = ArrayList<d_2>()
    val notified = ArrayList<d_2>()

    fun e(entry: d_2, notify: Boolean) {
        if (entries.remove(entry) && notify) notified += entry
    }
}
