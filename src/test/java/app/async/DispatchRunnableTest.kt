/*
 * Pins down, one test per kind, what DispatchRunnable does when run with a kind, a target and an
 * argument under Robolectric. Most tests call run directly and check the target's state
 * afterwards. The app-level tests build MainActivity and drive it through the bridge registered as
 * "Android", then idle the main looper so posted work completes before the page's last evaluated
 * script is read. The shared fixtures are a player whose listener callbacks are captured in events
 * and a video event dispatcher wired to that player.
 */
package app.async

import analytics.AnalyticsEvent
import android.app.Application
import android.app.job.JobParameters
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.SurfaceTexture
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.telephony.TelephonyManager
import android.view.Surface
import android.view.View
import androidx.lifecycle.q_2
import androidx.room.a0_2
import androidx.work.impl.StartStopToken
import androidx.work.impl.WorkDatabase
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.background.greedy.TimeLimiter
import androidx.work.impl.constraints.trackers.ConstraintTracker
import audio.AudioManagerHolder
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.onesignal.internal.c_2
import com.onesignal.user.internal.d_2
import com.onesignal.user.internal.e_2
import com.web2native.MainActivity
import com.web2native.feature_send_bird.SendBirdChannelActivity
import composition.LifecycleComposition
import fragments.Fragment
import media.VideoDimensions
import mediautil.AudioReadyCallback
import mediautil.ConnectivityReceiver
import mediautil.HandlerWrapper
import mediautil.NetworkTypeWatcher
import navigation.BackAwareActivity
import navigation.BackDispatcher
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowTelephonyManager
import playback.DecoderStats
import playback.OutputUpdate
import playback.Player
import playback.PlayerListener
import playback.StateUpdater
import playback.VideoSizeEvent
import render.RendererTask
import source.MediaPeriodKey
import spherical.SurfaceTextureHost
import support.WakeLockController
import tasks.ResumableTaskImpl
import tasks.TaskDispatcher
import video.VideoEventDispatcher
import video.VideoRenderer
import wakelock.WakeLockTask
import webapp.WebAppInterface
import webapp.WebViewService
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext

@RunWith(RobolectricTestRunner::class)
class DispatchRunnableTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val player = Player()
    private val dispatcher = VideoEventDispatcher(null, PlayerListener(player))
    /**
     * Every callback to the player's listeners is recorded as a pair of its int id and its value,
     * so tests can ask for the single event a kind produced.
     */
    private val events = ArrayList<Pair<Int, Any>>().also { e -> player.listeners.listeners.add { f, v -> e += f to v } }

    /**
     * Builds and runs the task on the test thread, so every effect that is not posted elsewhere is
     * visible on return.
     */
    private fun run(kind: Int, target: Any?, argument: Any?) = DispatchRunnable(kind, target, argument).run()
    private fun web(a: MainActivity) = shadowOf(a.dataObject.webView())
    /**
     * The bridge is fetched from the WebView under the name MainActivity registered, so tests call
     * the same object the page would.
     */
    private fun bridge(a: MainActivity) = web(a).getJavascriptInterface("Android") as WebAppInterface
    /**
     * Runs everything queued on the main looper, including work posted by runOnUiThread and by
     * handlers.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Returns a partial wake lock that is already held, so the release tests can see it being let
     * go.
     */
    private fun heldLock() = (app.getSystemService(Context.POWER_SERVICE) as PowerManager)
        .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "t").apply { acquire() }

    /**
     * Twelve children are the WebView plus all eleven placeholder bars, so the test config.json
     * must enable every component.
     */
    @Test fun startShowsPageAndPlaceholders() {
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals("https://example.com/", web(a).lastLoadedUrl)
        assertEquals(View.VISIBLE, a.dataObject.header!!.visibility)
        val shown = a.findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0) as android.view.ViewGroup
        println("MainActivity shows " + (0 until shown.childCount).map { shown.getChildAt(it).javaClass.simpleName })
        assertEquals(12, shown.childCount)
    }

    /**
     * openChannel posts kind 0. The activity started must be the channel screen, must carry the
     * url under KEY_CHANNEL_URL and must have NEW_TASK as its only flag.
     */
    @Test fun kind0OpensChannel() {
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        bridge(a).openChannel("chan-1")
        idle()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(SendBirdChannelActivity::class.java.name, intent.component!!.className)
        assertEquals("chan-1", intent.getStringExtra("KEY_CHANNEL_URL"))
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.flags)
    }

    /**
     * A renderer task of kind 1 must produce exactly one player event, id 25, carrying the 640 by
     * 360 size unchanged.
     */
    @Test fun kind1RendererPassesSize() {
        run(1, RendererTask(VideoRenderer(dispatcher)), VideoDimensions(640, 360))
        assertEquals(25, events.single().first)
        assertEquals(VideoDimensions(640, 360), (events.single().second as VideoSizeEvent).size)
    }

    /**
     * The analytics listeners get exactly one callback, id 1020. Its event carries the same stats
     * object, kind 27 and the period currently being read.
     */
    @Test fun kind2SendsVideoDisabledEvent() {
        val stats = DecoderStats()
        player.analyticsCollector.periodQueue.readingPeriod = MediaPeriodKey("p0")
        val got = ArrayList<Pair<Int, Any>>()
        player.analyticsCollector.listeners.listeners.add { f, v -> got += f to v }
        run(2, dispatcher, stats)
        val event = got.single().second as AnalyticsEvent
        assertEquals(1020, got.single().first)
        assertSame(stats, event.data)
        assertEquals(27, event.kind)
        assertEquals(MediaPeriodKey("p0"), event.eventTime.period)
    }

    /**
     * Both output listeners receive the one update, so the list holds it twice in registration
     * order.
     */
    @Test fun kind3FansOutOutput() {
        val got = ArrayList<OutputUpdate>()
        player.outputListeners.add { got += it }
        player.outputListeners.add { got += it }
        val update = OutputUpdate("x")
        run(3, dispatcher, update)
        assertEquals(listOf(update, update), got)
    }

    /**
     * Kind 4 on the dispatcher, like kind 1 on a renderer, yields a single size event.
     */
    @Test fun kind4SizeChanged() {
        run(4, dispatcher, VideoDimensions(1920, 1080))
        assertEquals(VideoDimensions(1920, 1080), (events.single().second as VideoSizeEvent).size)
    }

    /**
     * After the swap, the host and its surface both use the new texture and the player's video
     * output is the host's surface. The old surface s0 has been released.
     */
    @Test fun kind5SwapsSurfaceTexture() {
        val t0 = SurfaceTexture(0)
        val s0 = Surface(t0)
        val t1 = SurfaceTexture(1)
        val host = SurfaceTextureHost().apply { surfaceTexture = t0; surface = s0; listeners += PlayerListener(player) }
        run(5, host, t1)
        assertSame(t1, host.surfaceTexture)
        assertSame(t1, shadowOf(host.surface).surfaceTexture)
        assertSame(host.surface, player.videoOutput)
        assertFalse(s0.isValid)
    }

    /**
     * The continuation is resumed with success on the first run only. A second run with another
     * dispatcher neither resumes it again nor replaces the recorded dispatcher.
     */
    @Test fun kind6ResumesOnce() {
        var got: Result<Any?>? = null
        val task = ResumableTaskImpl(Continuation(EmptyCoroutineContext) { got = it })
        val first = TaskDispatcher()
        run(6, task, first)
        assertEquals(Result.success(Unit), got)
        got = null
        run(6, task, TaskDispatcher())
        assertNull(got)
        assertSame(first, task.resumedOn)
    }

    /**
     * Kind 8 attaches the composition to a lifecycle. Once that lifecycle moves to -1 the
     * composition is disposed, and a later attach to a new lifecycle leaves the first owner in
     * place.
     */
    @Test fun kind8JoinsLifecycleUntilDisposed() {
        val composition = LifecycleComposition()
        val lifecycle = q_2()
        run(8, composition, lifecycle)
        assertSame(lifecycle, composition.ownerLifecycle)
        lifecycle.moveTo(-1)
        assertTrue(composition.disposed)
        run(8, composition, q_2())
        assertSame(lifecycle, composition.ownerLifecycle)
    }

    /**
     * Two executed tasks leave one pending entry. Kind 9 lets the runnable's exception escape, and
     * draining the pending entries must still log a before b.
     */
    @Test fun kinds9And23RunSerially() {
        val pending = ArrayList<Runnable>()
        val log = ArrayList<String>()
        val serial = a0_2 { pending += it }
        serial.execute { log += "a" }
        serial.execute { log += "b" }
        assertEquals(1, pending.size)
        assertThrows(IllegalStateException::class.java) { run(9, Runnable { throw IllegalStateException() }, serial) }
        pending.toList().forEach { it.run() }
        assertEquals(listOf("a", "b"), log)
    }

    /**
     * The stop callback receives the very token passed as the argument.
     */
    @Test fun kind10StopsTimedOutWork() {
        val stopped = ArrayList<StartStopToken>()
        run(10, TimeLimiter { stopped += it }, StartStopToken("w1"))
        assertEquals(listOf(StartStopToken("w1")), stopped)
    }

    /**
     * Each listener in the list is called once with the tracker's value, true.
     */
    @Test fun kind11NotifiesConstraintListeners() {
        val got = ArrayList<Any?>()
        run(11, listOf(ConstraintTracker.Listener { got += it }, ConstraintTracker.Listener { got += it }), ConstraintTracker(true))
        assertEquals(listOf(true, true), got)
    }

    /**
     * Kind 12 cancels only the given id and leaves a finished one alone. Kind 13 cancels every
     * unfinished entry, RUNNING included, and stamps the cancel-all time. The expected lists rely
     * on states keeping insertion order when id1 is put again.
     */
    @Test fun kinds12And13CancelWork() {
        val (id1, id2, id3) = List(3) { UUID.randomUUID() }
        val db = WorkDatabase()
        db.states.putAll(mapOf(id1 to "ENQUEUED", id2 to "SUCCEEDED"))
        run(12, WorkManagerImpl(db), id1)
        assertEquals(listOf("CANCELLED", "SUCCEEDED"), db.states.values.toList())
        db.states.putAll(mapOf(id1 to "ENQUEUED", id3 to "RUNNING"))
        run(13, db, WorkManagerImpl(db))
        assertEquals(listOf("CANCELLED", "SUCCEEDED", "CANCELLED"), db.states.values.toList())
        assertTrue(db.lastCancelAllTimeMillis > 0)
    }

    /**
     * Kinds 14 and 15 must keep the very argument instances, checked by identity.
     */
    @Test fun kinds14And15StorePushValues() {
        val core = c_2()
        val e = e_2.a()
        val d = d_2.a()
        run(14, core, e)
        run(15, core, d)
        assertSame(e, core.e)
        assertSame(d, core.d)
    }

    /**
     * Kind 16 must hand the activity's onBackInvokedDispatcher to the back dispatcher.
     */
    @Test fun kind16HooksBackDispatch() {
        val activity = Robolectric.buildActivity(BackAwareActivity::class.java).create().get()
        val back = BackDispatcher()
        run(16, activity, back)
        assertSame(activity.onBackInvokedDispatcher, back.invoker)
    }

    /**
     * Nothing is hidden, so every name in the fixed list must be reported as true. An unknown
     * label must come back as an Unknown request error under its own type.
     */
    @Test fun kind17RoutesRequests() {
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        bridge(a).request("getComponentStatus")
        idle()
        val js = web(a).lastEvaluatedJavascript
        listOf("secondary_navigation", "admob", "floating_button", "connect", "bottom_navigation",
            "advanced_bottom_navigation", "header", "floating_action_menu", "metads").forEach { assertTrue(js.contains("\"$it\":true")) }
        bridge(a).request("nope")
        idle()
        assertTrue(web(a).lastEvaluatedJavascript.contains("""{"type":"nope","error":"Unknown request"}"""))
    }

    /**
     * The real configuration change reaches the registered fragment once, in landscape. After
     * viewHost is cleared, running kind 18 directly must deliver nothing more.
     */
    @Test fun kind18ForwardsConfiguration() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val got = ArrayList<Configuration>()
        controller.get().viewHost!!.controller.fragmentStore.fragments["f"] = object : Fragment("f") {
            override fun onConfigurationChanged(newConfig: Configuration) { got += newConfig }
        }
        val config = Configuration(controller.get().resources.configuration)
        config.orientation = Configuration.ORIENTATION_LANDSCAPE
        controller.configurationChange(config)
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, got.single().orientation)
        controller.get().viewHost = null
        run(18, controller.get(), config)
        assertEquals(1, got.size)
    }

    /**
     * No service starts while webViewServiceAllowed is false. Once it is allowed, the next stop
     * starts WebViewService with the start action, the saved bundle and the loaded url, and sets
     * webViewServiceStarted. Nothing resets that flag on restart, so a further stop starts no
     * second service.
     */
    @Test fun kind19HandsPageToService() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.get().dataObject.webViewServiceAllowed = false
        controller.pause().stop()
        assertNull(shadowOf(app).nextStartedService)
        controller.get().dataObject.webViewServiceAllowed = true
        controller.restart().resume().pause().stop()
        val intent = shadowOf(app).nextStartedService
        assertEquals(WebViewService::class.java.name, intent.component!!.className)
        assertEquals("start_web_view_service", intent.action)
        assertNotNull(intent.getBundleExtra("bundle"))
        assertEquals("https://example.com/", intent.getStringExtra("url"))
        assertTrue(controller.get().dataObject.webViewServiceStarted)
        controller.restart().resume().pause().stop()
        assertNull(shadowOf(app).nextStartedService)
    }

    /**
     * Names are lowercased before they are recorded, unknown names such as x are kept, and the
     * list also holds a url record first. Only the named components lose visibility, so connect
     * stays visible. An empty array clears every record.
     */
    @Test fun kind20HidesComponents() {
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val data = a.dataObject
        bridge(a).hideComponents("[\"Header\",\"BOTTOM_NAVIGATION\",\"x\"]")
        idle()
        assertEquals(listOf(mapOf("url" to "https://example.com/"), mapOf("hide" to "header"),
            mapOf("hide" to "bottom_navigation"), mapOf("hide" to "x")), data.hiddenComponents)
        assertFalse(data.headerVisible || data.bottomNavigationVisible)
        assertEquals(View.GONE, data.header!!.visibility)
        assertEquals(View.GONE, data.bottomNavigationView!!.visibility)
        assertEquals(View.VISIBLE, data.connectView!!.visibility)
        bridge(a).hideComponents("[]")
        idle()
        assertTrue(data.hiddenComponents.isEmpty())
    }

    /**
     * A recorded header is reported false and an unknown footer true. A non-string name comes back
     * as an error naming the value.
     */
    @Test fun kind21ReportsComponentStatus() {
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        a.dataObject.hiddenComponents += mapOf("hide" to "header")
        bridge(a).getComponentStatus("[\"header\",\"footer\"]")
        idle()
        assertTrue(web(a).lastEvaluatedJavascript.contains("""{"type":"getComponentStatus","status":{"header":false,"footer":true}}"""))
        bridge(a).getComponentStatus("[1]")
        idle()
        assertTrue(web(a).lastEvaluatedJavascript.contains(""""error":"Invalid component name: 1""""))
    }

    /**
     * The job service is driven through onStartJob rather than run, and must finish the job
     * without asking for a reschedule.
     */
    @Test fun kind22FinishesJob() {
        val service = Robolectric.buildService(JobInfoSchedulerService::class.java).create().get()
        service.onStartJob(JobParameters(null, null, 1, null, null, null, 0, false, false, false, null, null, null))
        assertTrue(shadowOf(service).isJobFinished)
        assertFalse(shadowOf(service).isRescheduleNeeded)
    }

    /**
     * The holder must already have an audio manager when the callback runs.
     */
    @Test fun kind24HoldsAudioManagerBeforeReady() {
        var seen: Any? = null
        run(24, app, AudioReadyCallback { seen = AudioManagerHolder.audioManager })
        assertNotNull(seen)
    }

    /**
     * The state changes from 1 to 2 during run. Listeners are only told after the main looper
     * idles, and they receive the new value.
     */
    @Test fun kind25UpdatesState() {
        val holder = StateHolder(HandlerWrapper(Handler(Looper.getMainLooper())), 1)
        val got = ArrayList<Any?>()
        holder.listeners.add { got += it }
        run(25, holder, StateUpdater { (it as Int) + 1 })
        assertEquals(2, holder.state)
        assertTrue(got.isEmpty())
        idle()
        assertEquals(listOf(2), got)
    }

    /**
     * The watcher runs posted work inline. Kind 26 must register a ConnectivityReceiver for the
     * connectivity change action.
     */
    @Test fun kind26WatchesConnectivity() {
        run(26, NetworkTypeWatcher { it.run() }, app)
        assertTrue(shadowOf(app).registeredReceivers.any {
            it.broadcastReceiver is ConnectivityReceiver && it.intentFilter.hasAction("android.net.conn.CONNECTIVITY_CHANGE")
        })
    }

    /**
     * detect sets the active network and returns the type that kind 27 computes. The expected
     * codes are 2 for Wi-Fi, 3 for EDGE and 4 for UMTS and plain LTE. LTE gives 10 and then 5
     * under the two display overrides, and no active network gives 1.
     */
    @Test fun kind27DetectsNetworkType() {
        val watcher = NetworkTypeWatcher { it.run() }
        val receiver = ConnectivityReceiver(watcher)
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        val telephony = shadowOf(app.getSystemService(TelephonyManager::class.java))
        fun detect(type: Int, subtype: Int): Int {
            connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, true))
            run(27, receiver, app)
            return watcher.networkType
        }
        assertEquals(2, detect(ConnectivityManager.TYPE_WIFI, 0))
        assertEquals(3, detect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE))
        assertEquals(4, detect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS))
        assertEquals(4, detect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE))
        telephony.setTelephonyDisplayInfo(ShadowTelephonyManager.createTelephonyDisplayInfo(TelephonyManager.NETWORK_TYPE_LTE, 3))
        assertEquals(10, detect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE))
        telephony.setTelephonyDisplayInfo(ShadowTelephonyManager.createTelephonyDisplayInfo(TelephonyManager.NETWORK_TYPE_LTE, 0))
        assertEquals(5, detect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE))
        connectivity.setActiveNetworkInfo(null)
        run(27, receiver, app)
        assertEquals(1, watcher.networkType)
    }

    /**
     * Kind 28 releases the lock on a separate worker thread, so the test joins every thread of
     * that name before checking.
     */
    @Test fun kind28ReleasesOnThread() {
        val lock = heldLock()
        run(28, WakeLockTask(WakeLockController(lock)), AtomicBoolean(true))
        Thread.getAllStackTraces().keys.filter { it.name == "ExoPlayer:WakeLockManager" }.forEach { it.join() }
        assertFalse(lock.isHeld)
    }

    /**
     * The else branch releases only when the flag is true. A kind outside the handled ones with a
     * String target fails with ClassCastException, so that branch needs a wake-lock controller
     * target.
     */
    @Test fun elseBranchReleasesUnderLock() {
        val lock = heldLock()
        run(29, WakeLockController(lock), AtomicBoolean(false))
        assertTrue(lock.isHeld)
        run(29, WakeLockController(lock), AtomicBoolean(true))
        assertFalse(lock.isHeld)
        assertThrows(ClassCastException::class.java) { run(99, "x", AtomicBoolean(true)) }
    }
}
