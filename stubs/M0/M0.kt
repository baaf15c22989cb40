// Stand-in for the UI toolkit's layout node, size and style resolution.
package M0

import B.e0_2
import K0.T_2

class I_2(val m: Size, val layoutDirection: Dir) {
    class Size(val width: Float, val height: Float) {
        /** Width's float bits high, height's low. */
        fun d() = (width.toRawBits().toLong() shl 32) or (height.toRawBits().toLong() and 0xFFFFFFFFL)
    }

    enum class Dir { Ltr, Rtl }
}

object k_2 {
    fun h(style: e0_2, defaults: T_2): Any? = T_2(defaults.values + style.values)
}
