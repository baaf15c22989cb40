/*
 * Holds the page's shared state and the JavaScript bridge that the page calls. AppData stores the
 * component bars, visibility flags, hidden-component records and service flags; MainActivity fills
 * them and the DispatchRunnable kinds read and change them. Each bridge method parses its input on
 * the calling thread and posts a DispatchRunnable to the UI thread, and results return to the page
 * through sendResult. InterfaceUiTask hides one component's bars, and WebViewService hosts a
 * WebView of its own.
 */
package webapp

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import app.async.DispatchRunnable
import com.web2native.MainActivity
import config.AppConfig
import org.json.JSONArray
import org.json.JSONObject

/** The page's state shared by the activity, the bridge and the tasks. */
class AppData(val context: Context, private val web: WebView?, private val appConfig: AppConfig = AppConfig()) {
    fun config() = appConfig
    fun webView() = web

    /**
     * Records map hide to a lowercase component name; ComponentStatus reports a name as visible
     * unless a matching record is present.
     */
    val hiddenComponents = ArrayList<Map<String, String>>()
    /**
     * The tests show kind 19 starts WebViewService only while allowed is true and started is
     * false, and then sets started.
     */
    var webViewServiceStarted = false
    var webViewServiceAllowed = true
    var secondaryNavigationVisible = true
    var admobVisible = true
    var floatingButtonVisible = true
    var connectVisible = true
    var bottomNavigationVisible = true
    var headerVisible = true
    var header: View? = null
    var floatingActionMenu: View? = null
    var advancedBottomNavigation: View? = null
    var primaryAdView: View? = null
    var secondaryAdView: View? = null
    var primaryMetaAdView: View? = null
    var secondaryMetaAdView: View? = null
    var secondaryNavigationView: View? = null
    var floatingButtonView: View? = null
    var connectView: View? = null
    var bottomNavigationView: View? = null
}

class BridgeRequest(val handler: WebAppInterface, val context: Context)

/** The JavaScript bridge; calls arrive on the JavaBridge thread and run on the UI thread. */
class WebAppInterface(val appData: AppData, val activity: MainActivity) {
    fun sendResult(result: JSONObject) = activity.runOnUiThread {
        // The && guard means a page without onNativeResult receives nothing and raises no script
        // error. The JSON object's text is placed directly into the call as a literal.
        appData.webView()?.evaluateJavascript("window.onNativeResult && window.onNativeResult($result)", null)
    }

    /**
     * Malformed JSON throws here on the bridge thread, before anything is posted.
     */
    @JavascriptInterface
    fun hideComponents(json: String) = activity.runOnUiThread(DispatchRunnable(20, this, JSONArray(json)))

    @JavascriptInterface
    fun getComponentStatus(json: String) {
        // Elements are passed raw, so a non-string name reaches ComponentStatus, which throws; the
        // test expects that error to come back to the page.
        val names = JSONArray(json)
        activity.runOnUiThread(DispatchRunnable(21, this, List(names.length()) { names.get(it) }))
    }

    @JavascriptInterface
    fun request(label: String) = activity.runOnUiThread(DispatchRunnable(label, BridgeRequest(this, activity)))

    @JavascriptInterface
    fun openChannel(url: String) = activity.runOnUiThread(DispatchRunnable(0, appData, url))
}

/** Hides the views of one component. */
class InterfaceUiTask(val bridge: WebAppInterface, val kind: Int) : Runnable {
    override fun run() {
        val data = bridge.appData
        // Kinds 7 to 16, except 13, each map to one component. Both ad kinds hide a primary and a
        // secondary bar; for example, kind 11 hides primaryAdView and secondaryAdView. Any other
        // kind hides nothing.
        val views = when (kind) {
            7 -> listOf(data.header)
            8 -> listOf(data.floatingActionMenu)
            9 -> listOf(data.primaryMetaAdView, data.secondaryMetaAdView)
            10 -> listOf(data.secondaryNavigationView)
            11 -> listOf(data.primaryAdView, data.secondaryAdView)
            12 -> listOf(data.floatingButtonView)
            14 -> listOf(data.connectView)
            15 -> listOf(data.bottomNavigationView)
            16 -> listOf(data.advancedBottomNavigation)
            else -> emptyList()
        }
        // Null entries are components whose bar was never created.
        views.forEach { it?.visibility = View.GONE }
    }
}

/** Keeps the page loaded while the app is in the background. */
class WebViewService : Service() {
    var webView: WebView? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Any other action, or a null intent, leaves the service untouched.
        if (intent?.action == "start_web_view_service") {
            // Repeated starts reuse the one WebView. The saved state is restored first, and the
            // url, when present, is loaded after it.
            val view = webView ?: WebView(this).also { webView = it }
            intent.getBundleExtra("bundle")?.let { view.restoreState(it) }
            intent.getStringExtra("url")?.let { view.loadUrl(it) }
        }
        // The system does not recreate the service after killing it.
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        // The service's WebView is destroyed before the service itself finishes.
        webView?.destroy()
        super.onDestroy()
    }
}
