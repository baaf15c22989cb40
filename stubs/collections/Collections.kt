// Stand-in for the UI toolkit's long-keyed map.
package collections

import java.util.TreeMap

class LongSparseMap(initialCapacity: Int?) {
    private val map = TreeMap<Long, Any?>()

    fun get(key: Long) = map[key]

    fun put(key: Long, value: Any?) {
        map[key] = value
    }

    fun remove(key: Long) {
        map.remove(key)
    }
}
