// Stand-in for the metrics library's gauge API.
package telemetry

import callbacks.MeasurementCallback

interface Gauge

interface GaugeBuilder {
    fun describeQueued(): GaugeBuilder
    fun setUnitToOne(): GaugeBuilder
    fun createGauge(callback: MeasurementCallback): Gauge
}
