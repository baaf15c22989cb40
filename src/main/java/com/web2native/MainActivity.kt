/*
 * Builds the single screen from config.json in the assets. It creates a script-enabled WebView
 * that the page reaches as "Android", then stacks one coloured placeholder bar below it for each
 * enabled component, storing each bar or null on AppData. Configuration changes are handed to
 * DispatchRunnable kind 18 and the activity's stop to kind 19.
 */
package com.web2native

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import app.async.DispatchRunnable
import config.AppConfig
import fragments.FragmentHost
import fragments.FragmentRegistry
import webapp.AppData
import webapp.WebAppInterface

/** Shows the configured page with a placeholder for each enabled component. */
class MainActivity : Activity() {
    var viewHost: FragmentHost? = null
    lateinit var dataObject: AppData

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing asset or malformed JSON throws here, so the activity cannot start without a
        // valid config.json.
        val config = AppConfig.parse(assets.open("config.json").bufferedReader().use { it.readText() })
        val webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        dataObject = AppData(applicationContext, webView, config)
        webView.addJavascriptInterface(WebAppInterface(dataObject, this), "Android")
        viewHost = FragmentHost(FragmentRegistry())
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        // Width MATCH_PARENT, height 0 and weight 1, so the WebView takes whatever height the bars
        // leave.
        layout.addView(webView, LinearLayout.LayoutParams(-1, 0, 1f))
        // Each placeholder is a solid bar in a colour of its own.
        fun placeholder(enabled: Boolean) = if (!enabled) null else View(this).also {
            // The hue is 30 degrees for each child already in the layout. The WebView is child 0,
            // so the first bar gets hue 30 and, with all eleven enabled, the last gets 330.
            it.setBackgroundColor(Color.HSVToColor(floatArrayOf(layout.childCount * 30f, 0.6f, 0.9f)))
            layout.addView(it, -1, 48)
        }
        // Disabled components get null, which InterfaceUiTask skips when hiding views. Bottom
        // navigation needs at least one item, while secondary navigation only needs an items list,
        // so an empty list still gets a bar there.
        with(dataObject) {
            header = placeholder(config.header != null)
            secondaryNavigationView = placeholder(config.secondaryNavigation?.content?.items != null)
            primaryAdView = placeholder(config.admob?.settings != null)
            secondaryAdView = placeholder(config.admob?.settings != null)
            primaryMetaAdView = placeholder(config.metaAds?.settings?.enabled == true)
            secondaryMetaAdView = placeholder(config.metaAds?.settings?.enabled == true)
            floatingButtonView = placeholder(config.floatingButton != null)
            floatingActionMenu = placeholder(config.floatingActionMenu != null)
            connectView = placeholder(config.connect?.settings?.enabled == true)
            advancedBottomNavigation = placeholder(config.advancedBottomNavigation != null)
            bottomNavigationView = placeholder((config.bottomNavigation?.items?.size ?: 0) > 0)
        }
        setContentView(layout)
        config.url?.let { webView.loadUrl(it) }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Runs synchronously on the UI thread. The tests show that kind 18 forwards the
        // configuration to the fragments held by viewHost and delivers nothing when viewHost is
        // null.
        DispatchRunnable(18, this, newConfig).run()
    }

    override fun onStop() {
        super.onStop()
        val bundle = Bundle()
        // The page state is saved before kind 19 takes the bundle; with no WebView the bundle
        // stays empty.
        dataObject.webView()?.saveState(bundle)
        DispatchRunnable(19, this, bundle).run()
    }
}
