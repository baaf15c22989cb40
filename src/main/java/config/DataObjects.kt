package config

import com.web2native.MainActivity
import live.LiveValue

/** The activity's data: its live model and its settings. */
class DataObjects(val activity: MainActivity, var liveModel: ModelHandle? = null, private val appSettings: AppSettings? = null) {
    fun settings() = appSettings

    class ModelHandle(val liveData: LiveValue?)

    class AppSettings(val notifications: Notifications?)

    class Notifications(val enabled: Boolean)
}
