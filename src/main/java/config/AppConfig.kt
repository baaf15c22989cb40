/*
 * Parses the app's JSON configuration into immutable sections. Each top-level key becomes a
 * Section when its value is a JSON object and null otherwise, and the rest of the app reads null
 * as the component being off. Sections nest through their content key.
 */
package config

import org.json.JSONObject

class Settings(val enabled: Boolean? = null)

class Section(val settings: Settings? = null, val content: Section? = null, val items: List<Any?>? = null)

/** The app's configuration; each component has a section, absent when the component is off. */
class AppConfig(
    val url: String? = null,
    val header: Section? = null,
    val secondaryNavigation: Section? = null,
    val bottomNavigation: Section? = null,
    val advancedBottomNavigation: Section? = null,
    val floatingButton: Section? = null,
    val floatingActionMenu: Section? = null,
    val connect: Section? = null,
    val admob: Section? = null,
    val metaAds: Section? = null,
    val webViewService: Section? = null
) {
    companion object {
        fun parse(json: String): AppConfig {
            val root = JSONObject(json)
            // optJSONObject yields null for an absent key or a non-object value, so both disable
            // the component.
            fun sectionOf(key: String) = section(root.optJSONObject(key))
            return AppConfig(
                if (root.has("url")) root.getString("url") else null, sectionOf("header"),
                sectionOf("secondaryNavigation"), sectionOf("bottomNavigation"), sectionOf("advancedBottomNavigation"),
                sectionOf("floatingButton"), sectionOf("floatingActionMenu"), sectionOf("connect"), sectionOf("admob"),
                sectionOf("metaAds"), sectionOf("webViewService")
            )
        }

        /**
         * Recurses on content, so the nesting depth follows the input. Items keeps the raw array
         * elements. A missing enabled key leaves Settings.enabled null, which callers comparing it
         * to true read as off.
         */
        private fun section(json: JSONObject?): Section? = json?.let {
            val settings = it.optJSONObject("settings")
            val items = it.optJSONArray("items")
            Section(
                settings?.let { s -> Settings(if (s.has("enabled")) s.getBoolean("enabled") else null) },
                section(it.optJSONObject("content")),
                items?.let { a -> List(a.length()) { i -> a.get(i) } }
            )
        }
    }
}
