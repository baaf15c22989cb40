// Stand-in for the metrics library's instrument descriptors and storages.
package descriptors

import filters.DefaultFilter
import metrics.InstrumentType
import views.ViewConfig

class Advice

data class InstrumentDescriptor(
    val name: String?,
    val description: String?,
    val unit: String?,
    val type: InstrumentType,
    val valueType: Int,
    val advice: Advice?
)

object StorageFactory {
    class Storage(val view: ViewConfig, val descriptor: InstrumentDescriptor)

    fun create(view: ViewConfig, filter: DefaultFilter, descriptor: InstrumentDescriptor) = Storage(view, descriptor)
}
