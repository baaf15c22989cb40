// Stand-in for the UI toolkit's states, actions and visitors.
package V

class w_2(var value: Any?)

class Y_2(var value: Boolean)

fun interface t0_2 {
    fun invoke(): Any?
}

fun interface p_2 {
    fun z(element: Any?)
}

class E0_2(private val wrapped: Any?) {
    fun c() = wrapped
}
