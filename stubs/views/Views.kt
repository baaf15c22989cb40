// Stand-in for the metrics library's views and their registry.
package views

import descriptors.InstrumentDescriptor

class NoAggregation {
    companion object {
        @JvmField
        val INSTANCE = NoAggregation()
    }
}

class ViewConfig(val aggregation: Any)

class RegisteredView(val instrumentName: String?, val view: ViewConfig)

class ViewRegistry(val views: List<RegisteredView>) {
    /** Views for the instrument's name, or for every instrument (null or "*"). */
    fun findViews(descriptor: InstrumentDescriptor, scope: String) =
        views.filter { it.instrumentName in listOf(null, "*", descriptor.name) }
}
