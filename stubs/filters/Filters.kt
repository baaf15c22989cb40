// Stand-in for the metrics library's attribute filters.
package filters

class DefaultFilter {
    companion object {
        @JvmField
        val INSTANCE = DefaultFilter()
    }
}
