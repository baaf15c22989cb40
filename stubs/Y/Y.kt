// Stand-in for the UI toolkit's slot table: 5 ints a group (key, flags, parent, size, slot start).
package Y

object j_2 {
    fun b(groups: IntArray, group: Int) = groups[group * 5 + 4]
}

class SlotTable(val groups: IntArray, val slots: Array<Any?>, val nodes: Map<Int, Any?>) {
    val n get() = groups.size / 5
    var readers = 0

    fun f(): SlotReader {
        readers++
        return SlotReader(this)
    }
}

class SlotReader(private val table: SlotTable) {
    val b = table.groups
    val c = table.n
    val e = table.slots.size

    fun c() {
        table.readers--
    }

    fun l(g: Int) = b[g * 5 + 1] and 1 == 1
    fun n(g: Int) = table.nodes[g]
    fun h(g: Int, s: Int) = table.slots[j_2.b(b, g) + s]
}
