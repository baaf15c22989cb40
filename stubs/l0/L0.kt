// Stand-in for the UI toolkit's composer and composition.
package l0

class d_2(val m: Composition)

class Composition(val c: Y.SlotTable, val parentPath: List<Any?>, val C: Any?) {
    fun E() = parentPath
}

data class i_2(val a: Int, val b: Int?)

data class a(val a: List<Any?>, val b: Any?)
