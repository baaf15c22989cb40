// Stand-in for the Kotlin runtime's function interfaces.
package nb

fun interface a {
    fun invoke(): Any?
}

fun interface c_2 {
    fun invoke(p: Any?): Any?
}

fun interface e_2 {
    fun invoke(p1: Any?, p2: Any?): Any?
}
