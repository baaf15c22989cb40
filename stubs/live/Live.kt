// Stand-in for AndroidX LiveData and its observers.
package live

class ObserverAdapter(val target: Any?, val kind: Int) {
    @Suppress("UNCHECKED_CAST")
    fun onChanged(value: Any?) {
        if (kind == 1) (target as (Any?) -> Any?)(value)
    }
}

class LiveValue {
    val observers = ArrayList<ObserverAdapter>()
    private var isSet = false
    var value: Any? = null
        set(value) {
            field = value
            isSet = true
            observers.forEach { it.onChanged(value) }
        }

    /**
     * Ignores owner; LiveData delivers only while the owner is started.
     */
    fun e(owner: Any?, observer: ObserverAdapter) {
        observers += observer
        if (isSet) observer.onChanged(value)
    }
}
