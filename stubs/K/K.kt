// Stand-in for the UI toolkit's composite values.
package K

data class b0_2(val a: j0.f_2, val b: Map<Any?, Any?>, val c: j0.c_2)
