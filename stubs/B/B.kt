// Stand-in for the UI toolkit's text styles and shape outlines.
package B

import M0.I_2

class e0_2(val values: Map<String, Any?>)

class D_2(val D: Shape) {
    var I: Any? = null

    fun interface Shape {
        fun a(size: Long, layoutDirection: I_2.Dir, density: I_2): Any?
    }

    /** The outline is the whole size: left, top, right, bottom. */
    object Rect : Shape {
        override fun a(size: Long, layoutDirection: I_2.Dir, density: I_2) =
            listOf(0f, 0f, Float.fromBits((size ushr 32).toInt()), Float.fromBits(size.toInt()))
    }
}
