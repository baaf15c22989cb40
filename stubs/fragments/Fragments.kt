// Stand-in for AndroidX Fragment's host, registry and fragments.
package fragments

import android.content.res.Configuration

open class Fragment(val who: String) {
    open fun onConfigurationChanged(newConfig: Configuration) {}
    open fun onPrepareOptionsMenu() {}
    open fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {}
}

class FragmentStore {
    val fragments = LinkedHashMap<String, Fragment>()

    /**
     * Checks only top-level fragments, unlike AndroidX, which also searches child fragments.
     */
    fun findByWho(who: String) = fragments[who]
}

class LaunchedFragment(val who: String, val requestCode: Int)

class FragmentRegistry {
    val launchedFragments = java.util.ArrayDeque<LaunchedFragment>()
    val fragmentStore = FragmentStore()

    fun dispatchPrepareMenu() = fragmentStore.fragments.values.forEach { it.onPrepareOptionsMenu() }

    fun onConfigurationChanged(newConfig: Configuration) =
        fragmentStore.fragments.values.forEach { it.onConfigurationChanged(newConfig) }
}

class FragmentHost(val controller: FragmentRegistry)

class FragmentMenuProvider(val host: FragmentRegistry)
