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
import mediautil.DeviceInfo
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
import playback.PlayerListener
import playback.StateUpdater
import playback.VideoSizeEvent

import render.RendererTask

import source.MediaPeriodKey

import spherical.SurfaceTextureHost

import support.WakeLockController

import tasks.ResumableTask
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
import java.util.concurrent.CopyOnWriteArrayList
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
        private const val START_WEB_VIEW_SERVICE_ACTION = "start_web_view_service"
        private const val BUNDLE_EXTRA = "bundle"
    }

    /**
     * Builds a kind 17 task with the request as target and the label as argument. This is the
     * reverse of the parameter order.
     */
    constructor(label: String, promise: BridgeRequest) : this(17, promise, label)

    /**
     * Each kind casts target and argument to fixed types, and a mismatch throws
     * ClassCastException. Any kind not listed, including 29, takes the wake-lock release path.
     */
    override fun run() {
        when (taskKind) {
            17 -> {
                val promise = target as BridgeRequest
                val label = argument as String
                RequestRouter.dispatch(label, promise.handler, promise.context)
            }
            20 -> {
                val promise = target as WebAppInterface
                val enableBottomNavigation = argument as JSONArray
                val activity = promise.appData
                val mainActivity = promise.activity

                // Hidden components are rebuilt from scratch on every call, so an empty array
                // unhides everything and adds no entries.
                activity.hiddenComponents.clear()

                if (enableBottomNavigation.length() > 0) {
                    // A non-empty array also records the current page URL, with any earlier URL
                    // entry replaced. A null web view records the text "null".
                    activity.hiddenComponents.removeIf { item -> item.containsKey("url") }
                    activity.hiddenComponents.add(mapOf("url" to (activity.webView()?.url.toString())))
                }

                for (i in 0 until enableBottomNavigation.length()) {
                    // Lowercasing with Locale.ROOT makes "Header" and "HEADER" match the key,
                    // whatever the device locale.
                    val key = enableBottomNavigation.getString(i).lowercase(Locale.ROOT)

                    // Removing before adding keeps one entry per key, even if the array repeats a
                    // name.
                    activity.hiddenComponents.removeIf { item -> item["hide"] == key }
                    activity.hiddenComponents.add(mapOf("hide" to key))

                    if (key == "secondary_navigation") {
                        if (activity.config().secondaryNavigation?.content?.items != null) {
                            activity.secondaryNavigationVisible = false
                            mainActivity.runOnUiThread(InterfaceUiTask(promise, 10))
                        }
                    } else if (key == "admob") {
                        if (activity.config().admob?.settings != null && activity.primaryAdView != null || activity.secondaryAdView != null) {
                            activity.admobVisible = false
                            mainActivity.runOnUiThread(InterfaceUiTask(promise, 11))
                        }
                    } else if (key == "floating_button") {
                        if (activity.config().floatingButton != null) {
                            activity.floatingButtonVisible = false
                            mainActivity.runOnUiThread(InterfaceUiTask(promise, 12))
                        }
                    } else if (key == "connect") {
                        val enableConnect =
                            activity.config().connect?.settings?.enabled == true
                        if (enableConnect) {
                            activity.connectVisible = false
                            mainActivity.runOnUiThread(InterfaceUiTask(promise, 14))
                        }
                    } else if (key == "bottom_navigation") {
                        if ((activity.config().bottomNavigation?.items?.size ?: 0) > 0) {
                            activity.bottomNavigationVisible = false
                            mainActivity.runOnUiThread(InterfaceUiTask(promise, 15))
                        }
                    } else if (key == "advanced_bottom_navigation") {
                        if (activity.advancedBottomNavigation != null) {
                            mainActivity.runOnUiThread(InterfaceUiTask(promise, 16))
                        }
                    } else if (key == "header") {
                        if (activity.header != null) {
                            activity.headerVisible = false
                            mainActivity.runOnUiThread(InterfaceUiTask(promise, 7))
                        }
                    } else if (key == "floating_action_menu") {
                        if (activity.floatingActionMenu != null) {
                            mainActivity.runOnUiThread(InterfaceUiTask(promise, 8))
                        }
                    } else if (key == "metads") {
                        val enableMetaAd =
                            activity.config().metaAds?.settings?.enabled == true
                        if (enableMetaAd && activity.primaryMetaAdView != null || activity.secondaryMetaAdView != null) {
                            mainActivity.runOnUiThread(InterfaceUiTask(promise, 9))
                        }
                    }
                }
            }
            18 -> {
                val promise = target as MainActivity
                val newConfig = argument as Configuration

                val splashDrawable = promise.viewHost

                // The configuration is forwarded only when a view host exists. Otherwise the
                // change is ignored.
                if (splashDrawable != null) {
                    splashDrawable.controller.onConfigurationChanged(newConfig)
                }
            }

            19 -> {
                val mainActivity = target as MainActivity
                var bundle = argument as Bundle
                val sendBirdWebView: Boolean
                val hasRations: Boolean
                val isLink: Boolean

                val myDataObject = mainActivity.dataObject
                sendBirdWebView = myDataObject.config().webViewService?.settings?.enabled ==
                        true
                if (sendBirdWebView) {
                    val myDataObject = mainActivity.dataObject
                    hasRations = !myDataObject.webViewServiceStarted
                } else hasRations = false

                // The service is started only when it is enabled, not yet started, and allowed.
                // Each check runs only if the one before it passed.
                if (hasRations) {
                    val myDataObject = mainActivity.dataObject
                    isLink = myDataObject.webViewServiceAllowed
                } else isLink = false

                if (isLink) {
                    val myDataObject = mainActivity.dataObject
                    myDataObject.webView()

                    val webViewIntent = Intent(mainActivity, WebViewService::class.java)
                    webViewIntent.action = START_WEB_VIEW_SERVICE_ACTION
                    webViewIntent.putExtra(BUNDLE_EXTRA, bundle)
                    val myDataObject2 = mainActivity.dataObject
                    // The "url" extra is added only when the web view has a URL.
                    if (myDataObject2.webView()?.url != null) {
                        webViewIntent.putExtra("url", mainActivity.dataObject.webView()?.url)
                    }

                    mainActivity.startService(webViewIntent)
                    val myDataObject3 = mainActivity.dataObject
                    // Setting the flag after startService makes later runs skip the start. Loading
                    // then stops in this activity's web view.
                    myDataObject3.webViewServiceStarted = true

                    myDataObject3.webView()?.stopLoading()
                }
            }

            21 -> {
                val promise = target as WebAppInterface
                val payload = argument as List<*>
                try {
                    val componentStatus = ComponentStatus.build(promise.appData, payload)
                    promise.sendResult(componentStatus)
                } catch (e: Exception) {
                    val error = JSONObject().apply {
                        put("type", "getComponentStatus")
                        put("error", e.message ?: "Unknown error")
                    }
                    promise.sendResult(error)
                }
            }

            7 -> {
                val promise = target as ValueConsumer
                val unit = argument as Payload
                promise.accept(unit)
            }

            0 -> {
                val promise = target as AppData
                val text = argument as String
                try {
                    val intent = Intent(
                        promise.context,
                        Class.forName("com.web2native.feature_send_bird.SendBirdChannelActivity")
                    )
                    intent.putExtra("KEY_CHANNEL_URL", text)
                    // NEW_TASK is needed because the stored context need not be an activity.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    promise.context.startActivity(intent)
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }

            1 -> {
                val promise = target as RendererTask
                val pair1 = argument as VideoDimensions
                val abc = (promise.renderer as VideoRenderer)
                abc.eventDispatcher.videoSizeChanged(pair1)
            }

            2 -> {
                val promise = target as VideoEventDispatcher
                val audioPlay = argument as DecoderStats
                // Empty block: only acquires and releases the monitor.
                synchronized(audioPlay) {}
                val listener = promise.listener
                val time = DeviceInfo.tag
                val collector = listener.player.analyticsCollector
                val eventTime = collector.generateEventTime(collector.periodQueue.readingPeriod as MediaPeriodKey?)
                collector.sendEvent(eventTime, 1020, AnalyticsEvent(eventTime, audioPlay, 27))
            }

            3 -> {
                val promise = target as VideoEventDispatcher
                val pair2 = argument as OutputUpdate
                val listener = promise.listener
                val time = DeviceInfo.tag
                WakeLockController.dispatchOutput(listener.player.outputListeners, pair2)
            }

            4 -> {
                val promise = target as VideoEventDispatcher
                val pair0 = argument as VideoDimensions
                val listener = promise.listener
                val time = DeviceInfo.tag
                listener.player.listeners.sendEvent(25, VideoSizeEvent(pair0))
            }

            5 -> {
                val promise = target as SurfaceTextureHost
                val holder = argument as SurfaceTexture
                val value = promise.surfaceTexture
                val list = promise.surface
                val surface = Surface(holder)
                promise.surfaceTexture = holder
                promise.surface = surface
                val queue = promise.listeners as CopyOnWriteArrayList<PlayerListener>
                val it = queue.iterator()
                while (it.hasNext()) {
                    val playerListener = it.next()
                    playerListener.player.setVideoSurface(surface)
                }
                value?.release()
                list?.release()
            }

            6 -> {
                val promise = target as ResumableTask
                val value = argument as TaskDispatcher
                (promise as ResumableTaskImpl).resumeOn(value, Unit)
            }

            8 -> {
                val promise = target as LifecycleComposition
                val pair1 = argument as androidx.lifecycle.q_2
                // A disposed composition is never attached to the new lifecycle owner.
                if (!promise.disposed) {
                    promise.ownerLifecycle = pair1
                    pair1.a(
                        promise
                    )
                }
            }

            14 -> {
                val promise = target as com.onesignal.internal.c_2
                val value = argument as com.onesignal.user.internal.e_2.a
                com.onesignal.internal.c_2.a(promise, value)
            }

            15 -> {
                val promise = target as com.onesignal.internal.c_2
                val value2 = argument as com.onesignal.user.internal.d_2.a
                com.onesignal.internal.c_2.b(promise, value2)
            }

            16 -> {
                val promise = target as BackAwareActivity
                val obj = argument as BackDispatcher
                promise.getLifecycle().a(
                    DispatchObserver(
                        1,
                        obj,
                        promise
                    )
                )
            }

            9 -> {
                val promise = target as Runnable
                val receiver = argument as androidx.room.a0_2
                // The finally block makes a() run even when the task throws. The exception still
                // propagates after it.
                try {
                    promise.run()
                } finally {
                    receiver.a()
                }
            }

            24 -> {
                val context = target as Context
                val callback = argument as AudioReadyCallback
                // The holder is assigned before onReady, so the callback can read it. It is null
                // if the service is unavailable.
                AudioManagerHolder.audioManager =
                    context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
                callback.onReady()
            }

            25 -> {
                val promise = target as StateHolder
                val updater = argument as StateUpdater
                val newState = updater.apply(
                    promise.state
                )
                promise.state = newState
                val runnable1 = StateUpdateTask(
                    promise,
                    newState,
                    0
                )
                val fallbackExecutor =
                    promise.handlerWrapper as HandlerWrapper
                // Posting is skipped once the handler's looper thread has died. The state has
                // already been stored on the holder, so only the follow-up task is dropped.
                if (fallbackExecutor.handler.looper.thread.isAlive) {
                    fallbackExecutor.post(runnable1)
                }
            }

            26 -> {
                val promise = target as NetworkTypeWatcher
                val receiver = argument as Context
                val intentFilter = IntentFilter()
                intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
                receiver.registerReceiver(
                    ConnectivityReceiver(promise),
                    intentFilter
                )
            }

            28 -> {
                val promise = target as WakeLockTask
                val isPlaying = argument as AtomicBoolean
                val delegate = promise.controller as WakeLockController
                // A release thread is only spawned while the flag is set. Kind 29 has no case of
                // its own, so it falls to the else branch, which checks the flag again under the
                // controller's lock.
                if (isPlaying.get()) {
                    val handleWakeLockReleaseTask =
                        DispatchRunnable(
                            29,
                            delegate,
                            isPlaying
                        )
                    Thread(
                        handleWakeLockReleaseTask,
                        "ExoPlayer:WakeLockManager"
                    ).start()
                }
            }

            10 -> {
                val promise = target as TimeLimiter
                val token = argument as StartStopToken
                TimeLimiter.a(promise, token)
            }
            11 -> {
                val promise = target as List<*>
                val rateLimiter = argument as ConstraintTracker
                ConstraintTracker.a(promise, rateLimiter)
            }
            12 -> {
                val workManager = target as WorkManagerImpl
                val id = argument as UUID
                CancelWorkRunnable.d(workManager, id)
            }
            13 -> {
                val promise = target as WorkDatabase
                val workManager = argument as WorkManagerImpl
                CancelWorkRunnable.f(promise, workManager)
            }
            22 -> {
                val promise = target as JobInfoSchedulerService
                val receiver = argument as JobParameters
                val value = JobInfoSchedulerService.m
                // Passing false tells JobScheduler that the job does not need to be rescheduled.
                promise.jobFinished(receiver, false)
            }
            23 -> {
                val promise = target as androidx.room.a0_2
                val runnable = argument as Runnable
                // The finally block makes a() run even if the runnable throws.
                try {
                    runnable.run()
                } finally {
                    promise.a()
                }
            }
            27 -> {
                val promise = target as ConnectivityReceiver
                val receiver = argument as Context
                val observer = promise.watcher
                val connectivityManager = receiver.getSystemService(
                    Context.CONNECTIVITY_SERVICE
                ) as ConnectivityManager?
                // Maps the active network's type and subtype to a network type code.
                val connectionType: Int = run detect@{
                    // A missing service or a SecurityException gives 0. No active network, or one
                    // that is not connected, gives 1.
                    if (connectivityManager == null) return@detect 0
                    val networkInfo = try {
                        connectivityManager.activeNetworkInfo
                    } catch (e: SecurityException) {
                        return@detect 0
                    }
                    if (networkInfo == null || !networkInfo.isConnected) return@detect 1
                    when (networkInfo.type) {
                        0, 4, 5 -> when (networkInfo.subtype) {
                            1, 2 -> 3
                            3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 14, 15, 17 -> 4
                            13 -> 5
                            18 -> 2
                            20 -> if (Build.VERSION.SDK_INT >= 29) 9 else 0
                            else -> 6
                        }
                        1 -> 2
                        6 -> 5
                        9 -> 7
                        else -> 8
                    }
                }
                // The telephony lookup only runs on API 31 and above, and only when the result is
                // 5. Every other result is reported as it is.
                if (Build.VERSION.SDK_INT >= 31
                    && connectionType == 5
                ) {
                    try {
                        val telephonyManager = receiver.getSystemService(
                            Context.TELEPHONY_SERVICE
                        ) as TelephonyManager
                        val listener =
                            DisplayInfoCallback(observer)
                        telephonyManager.registerTelephonyCallback(
                            observer.executor,
                            listener
                        )
                        // The callback is unregistered straight after it is registered, so it only
                        // receives what is delivered between the two calls.
                        telephonyManager.unregisterTelephonyCallback(listener)
                    } catch (unused: RuntimeException) {
                        observer.updateNetworkType(5)
                    }
                } else {
                    observer.updateNetworkType(connectionType)
                }
            }
            else -> {
                val promise = target as WakeLockController
                val lock = argument as AtomicBoolean
                // Locking on the controller serialises this release with other code that locks the
                // same controller. The flag is re-read inside the lock because it may have changed
                // since the thread was started.
                synchronized(promise) {
                    if (lock.get()) {
                        val wakeLock = promise.wakeLock as PowerManager.WakeLock?
                        wakeLock?.release()
                    }
                }
            }
        }
    }
}
