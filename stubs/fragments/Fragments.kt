// Stand-in for AndroidX Fragment's host, registry and fragments.
package fragments

import android.content.res.Configuration

open class Fragment(val who: String) {
    open fun onConfigurationChanged(newConfig: Configuration) {}
}

class FragmentStore {
    val fragments = LinkedHashMap<String, Fragment>()
}

class FragmentRegistry {
    val fragmentStore = FragmentStore()

    fun onConfigurationChanged(newConfig: Configuration) =
        fragmentStore.fragments.values.forEach { it.onConfigurationChanged(newConfig) }
}

class FragmentHost(val controller: FragmentRegistry)
