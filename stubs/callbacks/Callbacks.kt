// Stand-in for the metrics library's callbacks.
package callbacks

import payloads.Payload

fun interface ValueConsumer {
    fun accept(value: Payload)
}

fun interface MeasurementCallback : ValueConsumer
