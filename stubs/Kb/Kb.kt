// Stand-in for the serialization library's descriptors.
package Kb

enum class i_2 { a, b }

/** Kind b is an enum. [toString] gives the serial name. */
class f_2(val serialName: String, val kind: i_2, val names: List<String>, val annotations: List<List<Any?>>) {
    fun f() = names.size
    fun e() = kind
    fun g(i: Int) = names[i]
    fun h(i: Int) = annotations[i]
    override fun toString() = serialName
}
