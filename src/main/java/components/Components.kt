package components

import android.content.Context
import app.async.DispatchRunnable
import org.json.JSONObject
import webapp.AppData
import webapp.WebAppInterface
import java.util.Locale

object ComponentStatus {
    /** A component is visible unless kind 20 recorded it as hidden. */
    fun build(appData: AppData, names: List<*>): JSONObject {
        val status = JSONObject()
        for (name in names) {
            if (name !is String) throw IllegalArgumentException("Invalid component name: $name")
            status.put(name, mapOf("hide" to name.lowercase(Locale.ROOT)) !in appData.hiddenComponents)
        }
        return JSONObject().put("type", "getComponentStatus").put("status", status)
    }
}

object RequestRouter {
    /** Runs the bridge's requests that need no payload; other labels are answered with an error. */
    fun dispatch(label: String, handler: WebAppInterface, context: Context) {
        if (label == "getComponentStatus") {
            val keys = listOf(
                "secondary_navigation", "admob", "floating_button", "connect", "bottom_navigation",
                "advanced_bottom_navigation", "header", "floating_action_menu", "metads"
            )
            DispatchRunnable(21, handler, keys).run()
        } else {
            handler.sendResult(JSONObject().put("type", label).put("error", "Unknown request"))
        }
    }
}
