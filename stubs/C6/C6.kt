// Stand-in for the UI toolkit's scoped values.
package C6

data class o_2(val a: sb.d_2, val b: Any?)
