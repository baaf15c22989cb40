// Stand-in for the collection library's scatter set: one metadata byte a slot (0x80 empty, 0xFF end).
package w

class J_2(capacity: Int = 7) {
    val b = arrayOfNulls<Any?>(capacity)
    val a_3 = LongArray((capacity + 15) / 8) { -0x7f7f7f7f7f7f7f80L }

    init {
        setMeta(capacity, 0xFF)
    }

    private fun meta(i: Int) = (a_3[i / 8] ushr (i % 8 * 8) and 0xFF).toInt()

    private fun setMeta(i: Int, value: Int) {
        val shift = i % 8 * 8
        a_3[i / 8] = a_3[i / 8] and (0xFFL shl shift).inv() or (value.toLong() shl shift)
    }

    fun add(element: Any?): Boolean {
        if (b.indices.any { meta(it) < 0x80 && b[it] == element }) return false
        val free = b.indices.firstOrNull { meta(it) == 0x80 } ?: return false
        b[free] = element
        setMeta(free, element.hashCode() and 0x7F)
        return true
    }
}
