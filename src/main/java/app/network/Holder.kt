/*
 * Holder is one class whose behaviour depends on an integer kind and a single untyped value slot.
 * Each constructor picks a kind and stores a matching object in value, and each method casts value
 * back to the type it needs. Methods therefore only work on an instance built with the matching
 * value; any other value fails the cast at runtime. The methods cover network cache file naming
 * and writing, pointer change tracking, connection attempts, permission results, gauge
 * registration, cipher provider lookup, and thin wrappers over content info, webview boundaries,
 * cues and menus.
 */
package app.network

import accessibility.NodeInfo
import accessibility.NodeProviderApi26
import accessibility.NodeProviderLegacy

import aggregators.AggregatorFactory

import android.content.ClipData
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.ContentInfo
import android.view.MenuItem

import androidx.appcompat.widget.Toolbar

import animation.AnimationStates
import animation.DecayAnimationSpec

import app.async.DispatchRunnable
import app.async.EventCallback

import boundary.BoundaryReflection

import buffers.Chunk

import cache.CacheContext

import callbacks.MeasurementCallback

import checks.Checks

import collect.ListUtils

import collections.LongSparseMap

import com.web2native.MainActivity

import config.DataObjects

import connection.ConnectionFinder
import connection.PooledConnection
import connection.RouteScheduler
import connection.RouteSource

import crypto.JceFactory
import crypto.ProviderPolicy

import descriptors.Advice
import descriptors.StorageFactory

import filters.DefaultFilter

import flows.FlowOps

import fragments.FragmentMenuProvider
import fragments.FragmentRegistry
import fragments.LaunchedFragment

import functions.StepCallback

import gestures.ScrollScope

import graphics.ColorProducer
import graphics.ColorValue

import input.PointerInput

import io.SourceReader

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.security.GeneralSecurityException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.Provider
import java.security.Security
import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch

import layout.PositionCalculator

import live.ObserverAdapter

import material.ContentLocals
import material.RippleConfiguration
import material.RippleLocals
import material.RippleNode
import material.UiCallback

import menu.MenuCallback
import menu.MenuModel

import metrics.InstrumentBuilder
import metrics.InstrumentType
import metrics.MeterState
import metrics.ObservableGauge

import nodes.NodeLocals

import org.chromium.support_lib_boundary.StaticsBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface

import playservices.ServiceApi
import playservices.ServiceClient
import playservices.ServiceRequest
import playservices.ServiceStub
import playservices.StatusCallback

import parcels.ParcelWriter

import pointer.PointerChange
import pointer.PointerEventBatch
import pointer.PointerRecord
import pointer.PointerSample

import prefs.ValueReader


import remote.RemoteOperation

import results.ResultListener

import snapping.AnimationResult
import snapping.ApproachAnimation
import snapping.SnapAnimations

import sources.SourceGroup

import storage.CallbackRegistration
import storage.ObservableMeasurement

import store.MappedFlow
import store.PreferencesStore

import tasks.CancelListener
import tasks.FailureListener
import tasks.SuccessListener
import tasks.TaskSource

import telemetry.Gauge
import telemetry.GaugeBuilder

import text.CueList

import views.NoAggregation

import webview.ProviderFactory

import widget.ToolbarCallback

class Holder(val kind: Int, var value: Any?) : RemoteOperation, ApproachAnimation, ContentInfoWrapperHolder,
    GaugeBuilder, ColorProducer, CueList, ConnectionFinder, ProviderPolicy, SuccessListener, FailureListener,
    CancelListener, ResultListener, ValueReader, ProviderFactory, ToolbarCallback, MenuCallback {

    companion object {
        // Long names are replaced by their MD5 hex digest.
        fun buildCacheFileName(name: String, type: FileExtension, temp: Boolean): String {
            var extension = type.extension
            if (temp) extension = ".temp$extension"
            val baseName = name.replace(Regex("\\W+"), "")
            // The key may take whatever length remains after the extension: a 5-character
            // extension leaves 237 characters, and ".temp" adds 5 more to the extension, leaving
            // 232.
            val limit = 242 - extension.length
            var key = baseName
            if (key.length > limit) {
                key = try {
                    val md5 = MessageDigest.getInstance("MD5")
                    // MD5 yields 16 bytes, which %02x turns into 32 lowercase hex characters, well
                    // under any limit computed above.
                    md5.digest(key.toByteArray()).joinToString("") { "%02x".format(it) }
                } catch (_: NoSuchAlgorithmException) {
                    // If MD5 is unavailable, the key is cut to exactly limit characters instead.
                    key.substring(0, limit)
                }
            }
            // The same url, type and temp flag always give the same name, so findCachedFile can
            // rebuild the names that writeTempCacheFile wrote.
            return "lottie_cache_${key}${extension}"
        }
    }

    /**
     * Kind 2 stores only the request; accept later casts value to ServiceRequest, and the api
     * argument is not kept.
     */
    constructor(api: ServiceApi, request: ServiceRequest) : this(2, request)

    /**
     * Kind 24 keeps the DataObjects and, when both liveModel and its liveData exist, registers an
     * observer tied to the activity; if either is null, nothing is registered.
     */
    constructor(dataObjects: DataObjects) : this(24, dataObjects) {
        val handle = dataObjects.liveModel
        if (handle != null) {
            val liveData = handle.liveData
            if (liveData != null) {
                liveData.e(dataObjects.activity, ObserverAdapter(androidx.work.impl.utils.e_2(4, this), 1))
            }
        }
    }

    constructor(reader: SourceReader) : this(23, reader)

    /**
     * Kind 8 holds a GAUGE InstrumentBuilder, which describeQueued, setUnitToOne, createGauge and
     * toString then read or mutate.
     */
    constructor(state: MeterState, name: String?, description: String?, unitName: String?, advice: Advice?) : this(8, null) {
        this.value = InstrumentBuilder(name, InstrumentType.GAUGE, 1, state).apply {
            this.description = description
            unit = unitName
            this.advice = advice
        }
    }

    /**
     * Kind 25 holds an InstrumentBuilder. The notifications flag passed to it is null when
     * dataObjects, its settings or its notifications are null.
     */
    constructor(
        context: MainActivity,
        appId: String,
        clickedListener: EventCallback,
        menuClickListener: UiCallback,
        foregroundDisplayListener: EventCallback,
        mediaDisplay: Boolean?,
        dataObjects: DataObjects?
    ) : this(25, null) {
        this.value = InstrumentBuilder(
            context,
            appId,
            clickedListener,
            menuClickListener,
            foregroundDisplayListener,
            mediaDisplay,
            dataObjects?.settings()?.notifications?.enabled
        )
    }

    /**
     * Kind 4 gets the pointer map used by produce, and kind 7 gets the API 26 node provider on
     * Android O and later. Kind 18 gets a one-count latch for the task listeners, kind 27 keeps
     * null, and every other kind gets a CopyOnWriteArrayList.
     */
    constructor(kind: Int) : this(kind, null) {
        when (kind) {
            4 -> value = LongSparseMap(null)
            7 -> value = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NodeProviderApi26(this)
            } else {
                NodeProviderLegacy(this)
            }
            18 -> value = CountDownLatch(1)
            27 -> {}
            else -> value = CopyOnWriteArrayList<Any>()
        }
    }

    /**
     * Kind 26 stores a snapshot of the group's entries at construction, which is what getCues
     * returns.
     */
    constructor(source: SourceGroup) : this(26, ListUtils.snapshot(source.entries))

    constructor(info: ContentInfo) : this(5, info)

    fun createAccessibilityNodeInfo(virtualViewId: Int): NodeInfo? {
        return null
    }

    @Throws(IOException::class)
    fun readChunk(position: Long): Chunk? {
        // The reader takes an Int position, so the Long is narrowed with toInt before reading.
        return (value as SourceReader).read(position.toInt())
    }

    fun findFocus(focus: Int): NodeInfo? {
        return null
    }

    fun findCachedFile(url: String): File? {
        // Non-temp names are tried in JSON, ZIP, GZIP order; the first existing file wins, and
        // null means none of the three is present.
        val first = File(getNetworkCacheDir(), buildCacheFileName(url, FileExtension.JSON, false))
        if (first.exists()) return first
        val second = File(getNetworkCacheDir(), buildCacheFileName(url, FileExtension.ZIP, false))
        if (second.exists()) return second
        val third = File(getNetworkCacheDir(), buildCacheFileName(url, FileExtension.GZIP, false))
        if (third.exists()) return third
        return null
    }

    fun getNetworkCacheDir(): File {
        // value must be a CacheContext; the directory lives under the app's cache dir.
        val file = File((value as CacheContext).context.cacheDir, "lottie_network_cache")
        // A plain file with the directory's name would block mkdirs, so it is deleted first.
        if (file.isFile) file.delete()
        if (!file.exists()) file.mkdirs()
        return file
    }

    fun performAction(virtualViewId: Int, action: Int, arguments: Bundle?): Boolean {
        return false
    }

    // Builds the changes for this event and remembers which pointers are still down.
    fun produce(event: PointerInput, positionCalculator: PositionCalculator): PointerEventBatch {
        // This map persists across calls and holds the last known record of every pointer still
        // down.
        val previousPointers = value as LongSparseMap
        val pointers = event.pointers as List<*>
        val changes = LongSparseMap(pointers.size)
        val size = pointers.size
        for (i in 0 until size) {
            val pointer = pointers[i] as PointerSample
            val id = pointer.id
            val previous = previousPointers.get(id) as PointerRecord?
            val previousTime: Long
            val previousPosition: Long
            val previousDown: Boolean
            // A pointer with no record gets its current time and position as its previous values
            // and previousDown false, so a new press reads as an up-to-down transition with no
            // movement.
            if (previous == null) {
                previousTime = pointer.uptime
                previousPosition = pointer.position
                previousDown = false
            } else {
                previousTime = previous.uptime
                previousDown = previous.down
                // The stored screen position is converted with the current calculator, so previous
                // and current positions share local coordinates even if the view moved between
                // events.
                previousPosition = positionCalculator.screenToLocal(previous.positionOnScreen)
            }
            val changeId = pointer.id
            changes.put(
                changeId,
                PointerChange(
                    changeId,
                    pointer.uptime,
                    pointer.position,
                    pointer.down,
                    pointer.pressure,
                    previousTime,
                    previousPosition,
                    previousDown,
                    pointer.type,
                    pointer.historical,
                    pointer.scrollDelta,
                    pointer.originalEventPosition,
                    pointer.scaleGestureFactor,
                    pointer.panGestureOffset
                )
            )
            val down = pointer.down
            // Only pointers still down are kept; a lifted pointer is removed, so its next
            // appearance is again treated as new.
            if (down) {
                previousPointers.put(id, PointerRecord(pointer.uptime, pointer.positionOnScreen, down))
            } else {
                previousPointers.remove(id)
            }
        }
        return PointerEventBatch(changes, event)
    }

    @Throws(IOException::class)
    fun skip(count: Int) {
        (value as SourceReader).skip(count)
    }

    @Throws(IOException::class)
    fun writeTempCacheFile(url: String, stream: InputStream, type: FileExtension): File {
        // The temp flag puts ".temp" before the extension, so a partially written file never
        // matches the names findCachedFile looks for.
        val fileName = buildCacheFileName(url, type, true)
        val cacheDir = getNetworkCacheDir()
        val destination = File(cacheDir, fileName)
        try {
            // The stream is copied in 1024-byte chunks until read returns -1.
            FileOutputStream(destination).use { output ->
                val buffer = ByteArray(1024)
                while (true) {
                    val bytes = stream.read(buffer)
                    if (bytes == -1) break
                    output.write(buffer, 0, bytes)
                }
                output.flush()
            }
        } finally {
            // The input stream is closed here even when writing throws, so callers hand its
            // ownership to this method.
            stream.close()
        }
        return destination
    }

    /**
     * The builder is mutated in place and this is returned, so calls can be chained.
     */
    override fun describeQueued(): GaugeBuilder {
        (value as InstrumentBuilder).description = "The number of items queued"
        return this
    }

    override fun accept(client: Any?, callback: Any?) {
        val serviceClient = client as ServiceClient
        val taskSource = callback as TaskSource
        // The task source is wrapped in a StatusCallback, and that binder is written to the
        // parcel.
        val statusCallback = StatusCallback(taskSource, 1)
        val stub = serviceClient.t() as ServiceStub
        val request = value as ServiceRequest
        val parcel = stub.obtainParcel()
        // Fields are written in a fixed order: callback binder, request, then a null binder. The
        // parcel is then sent with transaction code 2.
        ParcelWriter.writeBinder(parcel, statusCallback)
        ParcelWriter.writeParcelable(parcel, request)
        parcel.writeStrongBinder(null)
        stub.transact(parcel, 2)
    }

    /**
     * The unit is set to "1", and this is returned for chaining.
     */
    override fun setUnitToOne(): GaugeBuilder {
        (value as InstrumentBuilder).unit = "1"
        return this
    }

    override fun getContentInfo(): ContentInfo {
        return value as ContentInfo
    }

    override fun getSource(): Int {
        return (value as ContentInfo).source
    }

    override fun getClip(): ClipData {
        return (value as ContentInfo).clip
    }

    override fun getNextEventTimeIndex(timeUs: Long): Int {
        // Negative times give 0 and all others give -1.
        if (timeUs < 0L) return 0
        return -1
    }

    // 16L marks an unspecified value; falls back to the configured one, then to the content value.
    override fun produceColor(): Long {
        val node = value as RippleNode
        val color = node.colorProducer.produceColor()
        // Example: if the node's producer gives 16L and no ripple configuration is present,
        // configuredColor also becomes 16L, so the content color is returned.
        if (color != 16L) return color
        val configuredColor =
            (NodeLocals.currentValueOf(node, RippleLocals.configurationLocal) as RippleConfiguration?)?.color
                ?: 16L
        if (configuredColor != 16L) return configuredColor
        return (NodeLocals.currentValueOf(node, ContentLocals.contentColorLocal) as ColorValue).value
    }

    override fun getStatics(): StaticsBoundaryInterface {
        // The reflected statics object is cast to the boundary interface through
        // BoundaryReflection.
        return BoundaryReflection.castTo(
            StaticsBoundaryInterface::class.java,
            (value as WebViewProviderFactoryBoundaryInterface).statics
        ) as StaticsBoundaryInterface
    }

    override fun getWebkitToCompatConverter(): WebkitToCompatConverterBoundaryInterface {
        return BoundaryReflection.castTo(
            WebkitToCompatConverterBoundaryInterface::class.java,
            (value as WebViewProviderFactoryBoundaryInterface).webkitToCompatConverter
        ) as WebkitToCompatConverterBoundaryInterface
    }

    // Tries plans until one connects; deferred plans are tried first.
    override fun findConnection(): PooledConnection {
        val scheduler = value as RouteScheduler
        var firstException: IOException? = null
        // Cancellation is checked before each attempt; once canceled, the loop exits and throws
        // "Canceled".
        while (!scheduler.call.isCanceled()) {
            try {
                val plan = scheduler.plan()
                // A plan that is already ready skips connecting and goes straight to
                // handleSuccess.
                if (!plan.isReady()) {
                    var result = plan.connectTcp()
                    // The TLS step runs only when the TCP step produced neither a follow-up plan
                    // nor a failure.
                    if (result.nextPlan == null && result.failure == null) {
                        result = plan.connectTlsEtc()
                    }
                    val nextPlan = result.nextPlan
                    val failure = result.failure
                    if (failure != null) throw failure
                    if (nextPlan != null) {
                        // A follow-up plan goes to the front of the deferred queue and the loop
                        // restarts without counting a failure.
                        scheduler.deferredPlans.addFirst(nextPlan)
                        continue
                    }
                }
                return plan.handleSuccess()
            } catch (e: IOException) {
                // The first IOException becomes the thrown one, and later ones are attached as
                // suppressed.
                if (firstException == null) {
                    firstException = e
                } else {
                    firstException.addSuppressed(e)
                }
                // With no route left to try, the combined failure is thrown; otherwise the loop
                // tries again.
                if (!scheduler.hasNext(null)) throw firstException
            }
        }
        throw IOException("Canceled")
    }

    @Suppress("UNCHECKED_CAST")
    override fun notifyPermissionResult(result: Any?) {
        val permissionResult = result as Map<String, Boolean>
        val registry = value as FragmentRegistry
        // Keys and values come from the same map, so index i of names matches index i of
        // grantResults.
        val names = permissionResult.keys.toTypedArray()
        val results = ArrayList(permissionResult.values)
        // Grant results follow the map's key order.
        val grantResults = IntArray(results.size) { i ->
            if (results[i]) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        }
        // Requests are consumed oldest first; with none pending, the result is logged and dropped.
        val pendingRequest = registry.launchedFragments.pollFirst() as LaunchedFragment?
        if (pendingRequest == null) {
            Log.w(
                "FragmentManager",
                "No permissions were requested for $this"
            )
            return
        }
        val targetWho = pendingRequest.who
        val fragment = registry.fragmentStore.findByWho(targetWho)
        // The oldest request's code and who are used, and a missing fragment is only logged.
        fragment?.onRequestPermissionsResult(pendingRequest.requestCode, names, grantResults)
        if (fragment == null) {
            Log.w(
                "FragmentManager",
                "Permission request result delivered for unknown Fragment $targetWho"
            )
        }
    }

    override fun getEventTime(index: Int): Long {
        // Together with getEventTimeCount and getNextEventTimeIndex, this describes a single event
        // at time 0; any index other than 0 fails the argument check.
        Checks.checkArgument(index == 0)
        return 0L
    }

    override fun getRouteSource(): RouteSource {
        return value as RouteScheduler
    }

    /**
     * Success, failure and cancellation each count the kind-18 latch down once, so a waiter wakes
     * on whichever outcome comes first.
     */
    override fun onSuccess(result: Any?) {
        (value as CountDownLatch).countDown()
    }

    override fun onMenuItemClick(menuBuilder: MenuModel, item: MenuItem): Boolean {
        return false
    }

    override fun getCues(timeUs: Long): List<*> {
        // Negative times get an empty list. Others get the snapshot stored at construction.
        return if (timeUs >= 0L) value as List<*> else Collections.emptyList<Any>()
    }

    override suspend fun approachAnimation(
        scope: ScrollScope,
        offset: Float,
        velocity: Float,
        onAnimationStep: StepCallback
    ): AnimationResult {
        // The animation state starts at 0 with the fling velocity.
        val state = AnimationStates.create(0.0f, velocity, 28)
        val abs = Math.abs(offset)
        // The target keeps the offset's size but takes the velocity's sign: offset -100 with
        // velocity 50 gives target 100.
        return SnapAnimations.animateDecay(
            scope,
            Math.signum(velocity) * abs,
            offset,
            state,
            value as DecayAnimationSpec,
            onAnimationStep
        )
    }

    override fun createGauge(callback: MeasurementCallback): Gauge {
        val builder = value as InstrumentBuilder
        // The type is switched to OBSERVABLE_GAUGE before descriptor() is built, so the descriptor
        // reflects it.
        builder.type = InstrumentType.OBSERVABLE_GAUGE
        val descriptor = builder.descriptor()
        val meterState = builder.state as MeterState
        val scopeInfo = meterState.scope
        val list = ArrayList<Any?>()
        for (entry in meterState.readerStorages.entries) {
            val reader = entry.key
            for (registeredView in reader.viewRegistry.findViews(descriptor, scopeInfo)) {
                val dropped = NoAggregation.INSTANCE
                val view = registeredView.view
                // Views whose aggregation is NoAggregation are skipped; every other matching view
                // across all readers gets a storage.
                if (dropped != view.aggregation) {
                    list.add(StorageFactory.create(view, DefaultFilter.INSTANCE, descriptor))
                    val factory = view.aggregation as AggregatorFactory
                }
            }
        }
        val measurement = ObservableMeasurement(descriptor, list)
        val runnable = DispatchRunnable(7, callback, measurement)
        val measurements = Collections.singletonList(measurement)
        val registration = CallbackRegistration(measurements, runnable)
        // Registrations are shared meter state, so they are added under its lock.
        synchronized(meterState.lock) {
            meterState.registrations.add(registration)
        }
        // The returned gauge holds both the meter state and the registration.
        return ObservableGauge(meterState, registration)
    }

    override fun getEventTimeCount(): Int {
        return 1
    }

    override fun getSupportedFeaturesArray(): Array<String> {
        return (value as WebViewProviderFactoryBoundaryInterface).supportedFeatures
    }

    override fun onCanceled() {
        (value as CountDownLatch).countDown()
    }

    // Asks the preferred providers in order and keeps the first failure as the cause.
    @Throws(GeneralSecurityException::class)
    override fun getInstance(algorithm: String): Any {
        val names = arrayOf("GmsCore_OpenSSL", "AndroidOpenSSL", "Conscrypt")
        val list = ArrayList<Provider>()
        for (name in names) {
            // Providers not installed on the device are skipped. If none remain, the thrown
            // exception has a null cause.
            val provider = Security.getProvider(name)
            if (provider != null) {
                list.add(provider)
            }
        }
        var cause: Exception? = null
        for (provider in list) {
            try {
                // The first provider that succeeds returns at once, and later failures do not
                // replace the first cause.
                return (value as JceFactory).getInstance(algorithm, provider)
            } catch (e: Exception) {
                if (cause == null) {
                    cause = e
                }
            }
        }
        throw GeneralSecurityException("No good Provider found.", cause)
    }

    override fun toString(): String {
        return when (kind) {
            // Kind 5 prints the wrapped ContentInfo, and kind 8 delegates to the builder's
            // describe with this class's simple name.
            5 -> "ContentInfoCompat{" + (value as ContentInfo) + "}"
            8 -> (value as InstrumentBuilder).describe(javaClass.simpleName)
            else -> super.toString()
        }
    }

    override suspend fun readData(): Any? {
        // This suspends until the mapped flow of the store's state emits, then returns that first
        // value.
        val state = (value as PreferencesStore).state
        return FlowOps.first(MappedFlow(0, state))
    }

    override fun getFlags(): Int {
        return (value as ContentInfo).flags
    }

    override fun onFailure(exception: Exception) {
        (value as CountDownLatch).countDown()
    }

    fun addExtraDataToAccessibilityNodeInfo(virtualViewId: Int, info: NodeInfo?, extraDataKey: String?, arguments: Bundle?) {
    }

    override fun onPrepareMenu(menuBuilder: MenuModel) {
        val toolbar = value as Toolbar
        val presenter = toolbar.m.F
        // Preparation is skipped while the presenter reached through toolbar.m.F reports its
        // overflow showing.
        if (presenter != null && presenter.isOverflowShowing()) return
        // Each entry of toolbar.S.b is cast to FragmentMenuProvider, and its host dispatches
        // prepare.
        for (provider in toolbar.S.b) {
            (provider as FragmentMenuProvider).host.dispatchPrepareMenu()
        }
    }

    @Throws(IOException::class)
    fun getLength(): Long {
        // The length comes from the kind-23 SourceReader, which readChunk and skip also use.
        return (value as SourceReader).length()
    }
}
