// Stand-in for the Kotlin runtime's empty collections and collection helpers.
package Ya

object t_2 {
    val m: Map<Any?, Nothing> = emptyMap()
}

object s_2 {
    val m: List<Nothing> = emptyList()
}

object y_2 {
    fun c(key: Any?, map: Map<*, *>): Any? =
        if (map.containsKey(key)) map[key] else throw NoSuchElementException("Key $key is missing in the map.")
}

object m {
    fun F(first: Collection<Any?>, second: Iterable<Any?>): List<Any?> = ArrayList(first).apply { addAll(second) }
}

object n_2 {
    fun h(pair: Xa.l): Map<Any?, Any?> = mapOf(pair.a to pair.b)
}
