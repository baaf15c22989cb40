// Stand-in for the metrics library's measurements and callback registrations.
package storage

import descriptors.InstrumentDescriptor

class ObservableMeasurement(val descriptor: InstrumentDescriptor, val storages: List<Any?>) : payloads.Payload

class CallbackRegistration(val measurements: List<ObservableMeasurement>, val callback: Runnable)

class StorageRegistry
