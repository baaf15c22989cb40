// Stand-in for the UI toolkit's scope and state values.
package J

class v_2(val d: D) {
    class D(val f: V.w_2)
}

class g_2(val id: String)

data class h_2(val a: v_2, val b: g_2, val c: C6.o_2)
