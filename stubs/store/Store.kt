// Stand-in for AndroidX DataStore's preferences store.
package store

import flows.ValueFlow

/** Its state emits the stored data: a Throwable when the read failed. */
class PreferencesStore(var data: Any? = emptyMap<String, Any?>()) {
    val state = object : ValueFlow {
        override suspend fun collect(emit: suspend (Any?) -> Unit) = emit(data)
    }
}

/** Kind 0 throws a failed read and passes any other data on. */
class MappedFlow(val kind: Int, val upstream: ValueFlow) : ValueFlow {
    override suspend fun collect(emit: suspend (Any?) -> Unit) = upstream.collect {
        if (kind == 0 && it is Throwable) throw it
        emit(it)
    }
}
