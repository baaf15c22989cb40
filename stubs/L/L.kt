// Stand-in for the UI toolkit's scope and state values.
package L

class c_2(val d: D) {
    class D(val f: V.w_2)
}

class u_2(val id: String)

data class v_2(val a: c_2, val b: u_2, val c: C6.o_2)
