/*
 * Wraps one deferred call in a Runnable: taskKind picks a branch in run(), which casts target and
 * argument to the types that branch expects and acts on them. The branches cover web bridge
 * requests and component hiding, activity configuration and web view service start, video size,
 * decoder and surface events, lifecycle registration, work and job helpers, audio setup, network
 * type detection and wake lock release. Nothing in the runnable itself changes after construction,
 * so any state is shared only through the target and argument objects. Two kinds chain together:
 * kind 28 starts a thread that runs kind 29, which is handled by the else branch.
 */
package app.async

import analytics.AnalyticsEvent

import android.app.job.JobParameters
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.SurfaceTexture
import android.media.AudioManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.telephony.TelephonyManager
import android.view.Surface

import androidx.work.impl.StartStopToken
import androidx.work.impl.WorkDatabase
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.background.greedy.TimeLimiter
import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.impl.utils.CancelWorkRunnable

import audio.AudioManagerHolder

import callbacks.ValueConsumer

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.web2native.MainActivity

import components.ComponentStatus
import components.RequestRouter

import composition.LifecycleComposition

import media.VideoDimensions

import mediautil.AudioReadyCallback
import mediautil.ConnectivityReceiver
import mediautil.DisplayInfoCallback
import mediautil.HandlerWrapper
import mediautil.NetworkTypeWatcher
import mediautil.StateUpdateTask

import navigation.BackAwareActivity
import navigation.BackDispatcher

import observers.DispatchObserver

import payloads.Payload

import playback.DecoderStats
import playback.OutputUpdate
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

import webapp.AppData
import webapp.BridgeRequest
import webapp.InterfaceUiTask
import webapp.WebAppInterface
import webapp.WebViewService

import java.util.Locale
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

import org.json.JSONArray
import org.json.JSONObject

/** Runs one of several deferred tasks, selected by [taskKind], on [target] with [argument]. */
class DispatchRunnable(
    @JvmField val taskKind: Int,
    @JvmField val target: Any?,
    @JvmField val argument: Any?
) : Runnable {
    companion object {
        /**
         * Action set on the intent that starts WebViewService in kind 19.
         */
        private const val START_WEB_VIEW_SERVICE_ACTION = "start_web_view_service"
        /**
         * Extra key under which kind 19 passes its Bundle to WebViewService.
         */
        private const val BUNDLE_EXTRA = "bundle"
    }

    /**
     * Builds kind 17 with the arguments swapped into place: the promise becomes target and the
     * label becomes argument, which is the order the kind 17 branch casts them in.
     */
    constructor(label: String, promise: BridgeRequest) : this(17, promise, label)

    /**
     * Each branch casts target and argument without checks, so pairing a kind with objects of
     * other types throws ClassCastException here rather than at construction. A kind that matches
     * no listed branch, such as 29, falls to the else branch.
     */
    override fun run() {
        when (taskKind) {
            17 -> {
                val request = target as BridgeRequest
                val label = argument as String
                // Hands the label plus the request's handler and context to the router; the
                // request object itself is not passed on.
                RequestRouter.dispatch(label, request.handler, request.context)
            }
            20 -> {
                val bridge = target as WebAppInterface
                val components = argument as JSONArray
                val appData = bridge.appData
                val mainActivity = bridge.activity

                // hiddenComponents is rebuilt from scratch on every run, so only the names in this
                // array stay recorded as hidden.
                appData.hiddenComponents.clear()

                // A url entry holding the web view's current URL is recorded only when at least
                // one name is given; an empty array leaves the list empty.
                if (components.length() > 0) {
                    appData.hiddenComponents.removeIf { item -> item.containsKey("url") }
                    appData.hiddenComponents.add(mapOf("url" to (appData.webView()?.url.toString())))
                }

                for (i in 0 until components.length()) {
                    // Names are matched after lowercasing with the root locale, so "Header" and
                    // "HEADER" both select the header branch.
                    val key = components.getString(i).lowercase(Locale.ROOT)

                    // Removing any earlier entry for the same key before adding it means a name
                    // that appears twice in the array gives one hide entry, not two.
                    appData.hiddenComponents.removeIf { item -> item["hide"] == key }
                    appData.hiddenComponents.add(mapOf("hide" to key))

                    // Each known key changes UI only when the matching feature is configured;
                    // unknown keys are still recorded as hide entries but trigger nothing. For
                    // example ["Header"] with a non-null header sets headerVisible to false and
                    // posts InterfaceUiTask(bridge, 7) to the UI thread.
                    if (key == "secondary_navigation") {
                        if (appData.config().secondaryNavigation?.content?.items != null) {
                            appData.secondaryNavigationVisible = false
                            mainActivity.runOnUiThread(InterfaceUiTask(bridge, 10))
                        }
                    } else if (key == "admob") {
                        if (appData.config().admob?.settings != null && appData.primaryAdView != null || appData.secondaryAdView != null) {
                            appData.admobVisible = false
                            mainActivity.runOnUiThread(InterfaceUiTask(bridge, 11))
                        }
                    } else if (key == "floating_button") {
                        if (appData.config().floatingButton != null) {
                            appData.floatingButtonVisible = false
                            mainActivity.runOnUiThread(InterfaceUiTask(bridge, 12))
                        }
                    } else if (key == "connect") {
                        // Connect counts as enabled only when the flag is exactly true; a missing
                        // connect section or settings gives false.
                        val enableConnect =
                            appData.config().connect?.settings?.enabled == true
                        if (enableConnect) {
                            appData.connectVisible = false
                            mainActivity.runOnUiThread(InterfaceUiTask(bridge, 14))
                        }
                    } else if (key == "bottom_navigation") {
                        // A missing items list counts as size 0, so bottom navigation is hidden
                        // only when it has at least one item.
                        if ((appData.config().bottomNavigation?.items?.size ?: 0) > 0) {
                            appData.bottomNavigationVisible = false
                            mainActivity.runOnUiThread(InterfaceUiTask(bridge, 15))
                        }
                    } else if (key == "advanced_bottom_navigation") {
                        // Unlike most keys, advanced bottom navigation and the floating action
                        // menu post their UI task without setting a visibility flag.
                        if (appData.advancedBottomNavigation != null) {
                            mainActivity.runOnUiThread(InterfaceUiTask(bridge, 16))
                        }
                    } else if (key == "header") {
                        if (appData.header != null) {
                            appData.headerVisible = false
                            mainActivity.runOnUiThread(InterfaceUiTask(bridge, 7))
                        }
                    } else if (key == "floating_action_menu") {
                        if (appData.floatingActionMenu != null) {
                            mainActivity.runOnUiThread(InterfaceUiTask(bridge, 8))
                        }
                    } else if (key == "metads") {
                        // As with connect, a null metaAds section or settings reads as disabled.
                        val enableMetaAd =
                            appData.config().metaAds?.settings?.enabled == true
                        if (enableMetaAd && appData.primaryMetaAdView != null || appData.secondaryMetaAdView != null) {
                            mainActivity.runOnUiThread(InterfaceUiTask(bridge, 9))
                        }
                    }
                }
            }
            18 -> {
                val activity = target as MainActivity
                val newConfig = argument as Configuration

                val viewHost = activity.viewHost

                // With no view host the configuration change is dropped.
                if (viewHost != null) {
                    viewHost.controller.onConfigurationChanged(newConfig)
                }
            }

            19 -> {
                val mainActivity = target as MainActivity
                val bundle = argument as Bundle
                // Both flags are computed in sequence so the service starts only when it is
                // enabled in config, has not been started yet and is allowed; any false step
                // leaves allowed false.
                val notStarted: Boolean
                val allowed: Boolean

                val dataObject = mainActivity.dataObject
                val serviceEnabled = dataObject.config().webViewService?.settings?.enabled ==
                        true
                if (serviceEnabled) {
                    notStarted = !dataObject.webViewServiceStarted
                } else notStarted = false

                if (notStarted) {
                    allowed = dataObject.webViewServiceAllowed
                } else allowed = false

                if (allowed) {
                    val webViewIntent = Intent(mainActivity, WebViewService::class.java)
                    webViewIntent.action = START_WEB_VIEW_SERVICE_ACTION
                    webViewIntent.putExtra(BUNDLE_EXTRA, bundle)
                    // The current URL is added only when the web view exists and has one, so the
                    // service can receive the bundle alone.
                    if (dataObject.webView()?.url != null) {
                        webViewIntent.putExtra("url", dataObject.webView()?.url)
                    }

                    mainActivity.startService(webViewIntent)
                    // Marking the service started makes later runs of this kind skip the start,
                    // since notStarted will be false.
                    dataObject.webViewServiceStarted = true

                    // Loading in the activity's web view is stopped after the service is handed
                    // the URL.
                    dataObject.webView()?.stopLoading()
                }
            }

            21 -> {
                val bridge = target as WebAppInterface
                val names = argument as List<*>
                // Any exception from building the status is reported back through the same
                // sendResult call, as a JSON object with type getComponentStatus and the message,
                // or "Unknown error" when the message is null.
                try {
                    val componentStatus = ComponentStatus.build(bridge.appData, names)
                    bridge.sendResult(componentStatus)
                } catch (e: Exception) {
                    val error = JSONObject().apply {
                        put("type", "getComponentStatus")
                        put("error", e.message ?: "Unknown error")
                    }
                    bridge.sendResult(error)
                }
            }

            7 -> {
                val consumer = target as ValueConsumer
                val payload = argument as Payload
                consumer.accept(payload)
            }

            0 -> {
                val appData = target as AppData
                val channelUrl = argument as String
                try {
                    // The activity class is looked up by name at run time; if it is not present,
                    // Class.forName throws and the catch only prints the stack trace.
                    val intent = Intent(
                        appData.context,
                        Class.forName("com.web2native.feature_send_bird.SendBirdChannelActivity")
                    )
                    intent.putExtra("KEY_CHANNEL_URL", channelUrl)
                    // FLAG_ACTIVITY_NEW_TASK lets the activity start from appData.context even
                    // when that context is not an Activity.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    appData.context.startActivity(intent)
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }

            1 -> {
                val task = target as RendererTask
                val size = argument as VideoDimensions
                // The task's renderer must be a VideoRenderer for this kind, or the cast throws.
                val renderer = task.renderer as VideoRenderer
                renderer.eventDispatcher.videoSizeChanged(size)
            }

            2 -> {
                val dispatcher = target as VideoEventDispatcher
                val stats = argument as DecoderStats
                // Empty block: only acquires and releases the monitor.
                synchronized(stats) {}
                val listener = dispatcher.listener
                val collector = listener.player.analyticsCollector
                // The event time is derived from the period queue's current reading period, which
                // may be null.
                val eventTime = collector.generateEventTime(collector.periodQueue.readingPeriod as MediaPeriodKey?)
                // Sends the decoder stats under the event id 1020 wrapped in an AnalyticsEvent
                // tagged 27, using the same event time for both.
                collector.sendEvent(eventTime, 1020, AnalyticsEvent(eventTime, stats, 27))
            }

            3 -> {
                val dispatcher = target as VideoEventDispatcher
                val update = argument as OutputUpdate
                val listener = dispatcher.listener
                // Output listeners and the update are passed together to
                // WakeLockController.dispatchOutput, which does the fan-out.
                WakeLockController.dispatchOutput(listener.player.outputListeners, update)
            }

            4 -> {
                val dispatcher = target as VideoEventDispatcher
                val size = argument as VideoDimensions
                val listener = dispatcher.listener
                // The size reaches the player's listeners as event 25 wrapped in a VideoSizeEvent.
                listener.player.listeners.sendEvent(25, VideoSizeEvent(size))
            }

            5 -> {
                val host = target as SurfaceTextureHost
                val texture = argument as SurfaceTexture
                // The old texture and surface are captured before being replaced so they can be
                // released after the switch.
                val oldTexture = host.surfaceTexture
                val oldSurface = host.surface
                val surface = Surface(texture)
                host.surfaceTexture = texture
                host.surface = surface
                // Every listening player is moved to the new surface before the old one is
                // released, so no player is left pointing at a released surface.
                for (playerListener in host.listeners) {
                    playerListener.player.setVideoSurface(surface)
                }
                // Either old value may be null on the first swap; the safe calls then skip the
                // release.
                oldTexture?.release()
                oldSurface?.release()
            }

            6 -> {
                val task = target as ResumableTaskImpl
                val dispatcher = argument as TaskDispatcher
                task.resumeOn(dispatcher, Unit)
            }

            8 -> {
                val composition = target as LifecycleComposition
                val lifecycle = argument as androidx.lifecycle.q_2
                // A disposed composition is left alone; otherwise the lifecycle is stored on it
                // before the composition is passed to lifecycle.a.
                if (!composition.disposed) {
                    composition.ownerLifecycle = lifecycle
                    lifecycle.a(
                        composition
                    )
                }
            }

            14 -> {
                val core = target as com.onesignal.internal.c_2
                val value = argument as com.onesignal.user.internal.e_2.a
                // Kinds 14 and 15 differ only in the argument type and in which static method of
                // c_2 receives the core and value.
                com.onesignal.internal.c_2.a(core, value)
            }

            15 -> {
                val core = target as com.onesignal.internal.c_2
                val value = argument as com.onesignal.user.internal.d_2.a
                com.onesignal.internal.c_2.b(core, value)
            }

            16 -> {
                val activity = target as BackAwareActivity
                val dispatcher = argument as BackDispatcher
                // Adds a DispatchObserver built from kind 1, the dispatcher and the activity to
                // the activity's lifecycle.
                activity.getLifecycle().a(
                    DispatchObserver(
                        1,
                        dispatcher,
                        activity
                    )
                )
            }

            9 -> {
                val task = target as Runnable
                val executor = argument as androidx.room.a0_2
                // The finally block makes executor.a() run even when the task throws; the
                // exception still propagates afterwards.
                try {
                    task.run()
                } finally {
                    executor.a()
                }
            }

            24 -> {
                val context = target as Context
                val callback = argument as AudioReadyCallback
                // The audio manager is stored before the callback fires, so onReady sees it
                // already set; it may be null if the service is unavailable.
                AudioManagerHolder.audioManager =
                    context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
                callback.onReady()
            }

            25 -> {
                val holder = target as StateHolder
                val updater = argument as StateUpdater
                // The new state is computed from the current one and stored on the holder
                // immediately, whether or not the update can be posted.
                val newState = updater.apply(
                    holder.state
                )
                holder.state = newState
                val updateTask = StateUpdateTask(
                    holder,
                    newState,
                    0
                )
                val handlerWrapper =
                    holder.handlerWrapper as HandlerWrapper
                // The update task is posted only while the handler's looper thread is alive; after
                // that thread ends the state still changes but no StateUpdateTask is queued.
                if (handlerWrapper.handler.looper.thread.isAlive) {
                    handlerWrapper.post(updateTask)
                }
            }

            26 -> {
                val watcher = target as NetworkTypeWatcher
                val context = argument as Context
                val intentFilter = IntentFilter()
                intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
                // Each run registers a new ConnectivityReceiver wrapping the watcher, so running
                // this kind twice registers two receivers.
                context.registerReceiver(
                    ConnectivityReceiver(watcher),
                    intentFilter
                )
            }

            28 -> {
                val task = target as WakeLockTask
                val isPlaying = argument as AtomicBoolean
                val controller = task.controller as WakeLockController
                // Only when playback is flagged does this start a separate thread running kind 29,
                // which reaches the else branch and releases the wake lock there.
                if (isPlaying.get()) {
                    val releaseTask =
                        DispatchRunnable(
                            29,
                            controller,
                            isPlaying
                        )
                    // Names the thread "ExoPlayer:WakeLockManager".
                    Thread(
                        releaseTask,
                        "ExoPlayer:WakeLockManager"
                    ).start()
                }
            }

            10 -> {
                val limiter = target as TimeLimiter
                val token = argument as StartStopToken
                // Kinds 10 to 13 pass target and argument straight to static helpers of the work
                // library classes.
                TimeLimiter.a(limiter, token)
            }
            11 -> {
                val listeners = target as List<*>
                val tracker = argument as ConstraintTracker
                ConstraintTracker.a(listeners, tracker)
            }
            12 -> {
                val workManager = target as WorkManagerImpl
                val id = argument as UUID
                CancelWorkRunnable.d(workManager, id)
            }
            13 -> {
                val database = target as WorkDatabase
                val workManager = argument as WorkManagerImpl
                CancelWorkRunnable.f(database, workManager)
            }
            22 -> {
                val service = target as JobInfoSchedulerService
                val params = argument as JobParameters
                // Passing false to jobFinished tells the job scheduler not to reschedule the job.
                service.jobFinished(params, false)
            }
            23 -> {
                val executor = target as androidx.room.a0_2
                val runnable = argument as Runnable
                // Same shape as kind 9 with target and argument in the opposite roles: the
                // runnable runs and executor.a() follows even if it throws.
                try {
                    runnable.run()
                } finally {
                    executor.a()
                }
            }
            27 -> {
                val receiver = target as ConnectivityReceiver
                val context = argument as Context
                val watcher = receiver.watcher
                val connectivityManager = context.getSystemService(
                    Context.CONNECTIVITY_SERVICE
                ) as ConnectivityManager?
                // Maps the active network's type and subtype to a network type code.
                val connectionType: Int = run detect@{
                    // Codes traced through this block: no ConnectivityManager or a
                    // SecurityException gives 0, no active or unconnected network gives 1, Wi-Fi
                    // gives 2, Ethernet 7, and a type not listed 8.
                    if (connectivityManager == null) return@detect 0
                    val networkInfo = try {
                        connectivityManager.activeNetworkInfo
                    } catch (e: SecurityException) {
                        return@detect 0
                    }
                    if (networkInfo == null || !networkInfo.isConnected) return@detect 1
                    when (networkInfo.type) {
                        ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_MOBILE_DUN,
                        ConnectivityManager.TYPE_MOBILE_HIPRI -> when (networkInfo.subtype) {
                            TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE -> 3
                            TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_CDMA,
                            TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A,
                            TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_HSDPA,
                            TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA,
                            TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_EVDO_B,
                            TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_HSPAP,
                            TelephonyManager.NETWORK_TYPE_TD_SCDMA -> 4
                            TelephonyManager.NETWORK_TYPE_LTE -> 5
                            TelephonyManager.NETWORK_TYPE_IWLAN -> 2
                            // An NR subtype gives 9 only on Android Q or later and 0 on older
                            // versions.
                            TelephonyManager.NETWORK_TYPE_NR ->
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) 9 else 0
                            else -> 6
                        }
                        ConnectivityManager.TYPE_WIFI -> 2
                        // WiMAX shares code 5 with LTE, so it also takes the Android S path below.
                        ConnectivityManager.TYPE_WIMAX -> 5
                        ConnectivityManager.TYPE_ETHERNET -> 7
                        else -> 8
                    }
                }
                // On Android S or later a code of 5 is not reported directly; a
                // DisplayInfoCallback for the watcher is registered with the watcher's executor,
                // then unregistered.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    && connectionType == 5
                ) {
                    try {
                        val telephonyManager = context.getSystemService(
                            Context.TELEPHONY_SERVICE
                        ) as TelephonyManager
                        val listener =
                            DisplayInfoCallback(watcher)
                        telephonyManager.registerTelephonyCallback(
                            watcher.executor,
                            listener
                        )
                        telephonyManager.unregisterTelephonyCallback(listener)
                    } catch (unused: RuntimeException) {
                        // If registering or unregistering throws, the watcher gets 5, the code
                        // already detected.
                        watcher.updateNetworkType(5)
                    }
                } else {
                    // All other codes, and code 5 on versions before S, go straight to the
                    // watcher.
                    watcher.updateNetworkType(connectionType)
                }
            }
            else -> {
                val controller = target as WakeLockController
                val isPlaying = argument as AtomicBoolean
                // Holding the controller's monitor keeps this release from interleaving with other
                // code that locks the same controller.
                synchronized(controller) {
                    // The flag is read again inside the lock, so if it was cleared after kind 28
                    // started this thread, the wake lock is left alone.
                    if (isPlaying.get()) {
                        val wakeLock = controller.wakeLock as PowerManager.WakeLock?
                        wakeLock?.release()
                    }
                }
            }
        }
    }
}
