// Stand-in for the metrics library's instrument builder, meter state and gauges.
package metrics

import descriptors.Advice
import descriptors.InstrumentDescriptor
import readers.RegisteredReader
import storage.CallbackRegistration
import storage.StorageRegistry

/**
 * Only the two gauge kinds exist here, while the metrics library also has counters, up-down
 * counters and histograms.
 */
enum class InstrumentType { GAUGE, OBSERVABLE_GAUGE }

class InstrumentBuilder(val name: String?, var type: InstrumentType, val valueType: Int, val state: MeterState?) {
    var description: String? = null
    var unit: String? = null
    var advice: Advice? = null
    val parts = ArrayList<Any?>()

    /** Keeps the app's start-up pieces; it has no meter. */
    constructor(
        context: Any?, appId: String, clicked: Any?, menuClick: Any?, foreground: Any?,
        mediaDisplay: Boolean?, notificationsEnabled: Boolean?
    ) : this(null, InstrumentType.GAUGE, 0, null) {
        parts.addAll(listOf(context, appId, clicked, menuClick, foreground, mediaDisplay, notificationsEnabled))
    }

    fun descriptor() = InstrumentDescriptor(name, description, unit, type, valueType, advice)

    fun describe(className: String) = "$className{descriptor=${descriptor()}}"
}

class MeterState(val scope: String) {
    val readerStorages = LinkedHashMap<RegisteredReader, StorageRegistry>()
    val lock = Any()
    val registrations = ArrayList<CallbackRegistration>()
}

class ObservableGauge(val state: MeterState, val registration: CallbackRegistration) : telemetry.Gauge
