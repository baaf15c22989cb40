// Stand-in for the material library's sheet state.
package S

enum class d1_2 { Hidden, Expanded, PartiallyExpanded }

class c1_2(val e: Anchors, var current: d1_2) {
    /** [d] confirms a change of value. */
    class Anchors(val d: nb.c_2)
}

class p0_2(val a: c1_2, val cont: Any?) : nb.e_2 {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        a.current = d1_2.PartiallyExpanded
        return Xa.B_2.a
    }
}

class v1_2 {
    var visible = true
}
