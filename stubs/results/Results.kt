// Stand-in for AndroidX Activity's result listeners.
package results

interface ResultListener {
    fun notifyPermissionResult(result: Any?)
}
