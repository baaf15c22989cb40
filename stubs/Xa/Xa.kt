// Stand-in for the Kotlin runtime's Unit value and pair.
package Xa

class B_2 private constructor() {
    companion object {
        val a = B_2()
    }
}

data class l(val a: Any?, val b: Any?)
