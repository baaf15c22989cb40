/*
 * Robolectric tests that build Holder through its many constructors, one kind per test, and check
 * what each kind returns, writes, logs or throws. Most tests wire Holder to small inline fakes,
 * such as a Binder, connection plans, a provider factory or fragments, and then drive it through
 * its public methods. The await helper runs suspend methods on the calling thread, so their
 * results and failures can be asserted directly. choosesCryptoProvider edits the JVM-wide Security
 * provider list and removes the providers it adds before returning.
 */
package app.network

import accessibility.NodeProviderApi26
import aggregators.AggregatorFactory
import android.content.ClipData
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.view.ContentInfo
import androidx.appcompat.widget.Toolbar
import androidx.work.impl.utils.e_2
import animation.DecayAnimationSpec
import app.async.EventCallback
import cache.CacheContext
import callbacks.MeasurementCallback
import com.web2native.MainActivity
import config.DataObjects
import connection.ConnectResult
import connection.Plan
import connection.PooledConnection
import connection.RouteScheduler
import crypto.JceFactory
import fragments.Fragment
import fragments.FragmentMenuProvider
import fragments.FragmentRegistry
import fragments.LaunchedFragment
import graphics.ColorProducer
import input.PointerInput
import io.SourceReader
import live.LiveValue
import material.RippleConfiguration
import material.RippleLocals
import material.RippleNode
import material.UiCallback
import menu.MenuModel
import metrics.InstrumentBuilder
import metrics.InstrumentType
import metrics.MeterState
import org.chromium.support_lib_boundary.StaticsBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import playservices.ServiceApi
import playservices.ServiceClient
import playservices.ServiceRequest
import playservices.ServiceStub
import pointer.PointerChange
import pointer.PointerSample
import readers.RegisteredReader
import sources.SourceGroup
import storage.ObservableMeasurement
import storage.StorageRegistry
import store.PreferencesStore
import tasks.TaskSource
import views.NoAggregation
import views.RegisteredView
import views.ViewConfig
import views.ViewRegistry
import java.io.File
import java.io.IOException
import java.lang.reflect.InvocationHandler
import java.security.GeneralSecurityException
import java.security.Provider
import java.security.Security
import java.util.concurrent.CountDownLatch
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine

@RunWith(RobolectricTestRunner::class)
class HolderTest {
    /**
     * Starts the block with a continuation that only stores the outcome and uses no dispatcher.
     * This works only if the block finishes without really suspending; otherwise result stays null
     * and the !! throws NullPointerException. getOrThrow rethrows the block's own exception, which
     * lets readsFirstPreference check for the exact instance.
     */
    private fun <T> await(block: suspend () -> T): T {
        var result: Result<T>? = null
        block.startCoroutine(Continuation(EmptyCoroutineContext) { result = it })
        return result!!.getOrThrow()
    }

    /**
     * The fake remote checks the outgoing call: code 2, one-way, interface token "D", then a
     * callback binder, an int 1 before the extras bundle, and a trailing null binder. The test
     * then answers through the captured callback with status 0 and expects the task to finish
     * without an exception.
     */
    @Test fun kind2SendsRequestToRemoteService() {
        val extras = Bundle().apply { putString("k", "v") }
        var callback: IBinder? = null
        val remote = object : Binder() {
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
                assertEquals(2, code)
                assertEquals(IBinder.FLAG_ONEWAY, flags)
                data.enforceInterface("D")
                callback = data.readStrongBinder()
                assertEquals(1, data.readInt())
                assertEquals("v", data.readBundle()!!.getString("k"))
                assertNull(data.readStrongBinder())
                return true
            }
        }
        val task = TaskSource()
        Holder(ServiceApi(), ServiceRequest(extras)).accept(ServiceClient(ServiceStub(remote, "D")), task)
        // Rewinding lets the callback read the 0 just written instead of reading from the end of
        // the parcel.
        val status = Parcel.obtain().apply { writeInt(0); setDataPosition(0) }
        callback!!.transact(IBinder.FIRST_CALL_TRANSACTION, status, null, 0)
        assertTrue(task.isComplete)
        assertNull(task.exception)
    }

    /**
     * Each call sends one sample for pointer 1 with the values 100 and 50, then reads change 1.
     * The press at uptime 10 has no earlier sample, so the previous values are unpressed, 50 and
     * uptime 10. The lift at 20 sees the press: pressed, uptime 10, and 101 where the sample held
     * 100.
     */
    @Test fun kind4ProducesPointerChanges() {
        val holder = Holder(4)
        fun sample(uptime: Long, down: Boolean) =
            PointerSample(1, uptime, 100, 50, down, 1f, 1, emptyList<Any>(), 0, 0, 1f, 0)
        fun change(uptime: Long, down: Boolean) =
            holder.produce(PointerInput(listOf(sample(uptime, down)))) { it + 1 }.changes.get(1) as PointerChange
        val pressed = change(10, true)
        assertEquals(listOf(false, 50L, 10L), listOf(pressed.previousPressed, pressed.previousPosition, pressed.previousUptime))
        val lifted = change(20, false)
        assertEquals(listOf(true, 101L, 10L), listOf(lifted.previousPressed, lifted.previousPosition, lifted.previousUptime))
        assertFalse(change(30, false).previousPressed)
    }

    /**
     * SOURCE_CLIPBOARD and FLAG_CONVERT_TO_PLAIN_TEXT both have the platform value 1, so the
     * getters return the raw platform ints. The clip comes back as the same instance.
     */
    @Test fun kind5WrapsContentInfo() {
        val clip = ClipData.newPlainText("l", "text")
        val info = ContentInfo.Builder(clip, ContentInfo.SOURCE_CLIPBOARD).setFlags(ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT).build()
        val holder = Holder(info)
        assertEquals(1, holder.getSource())
        assertEquals(1, holder.getFlags())
        assertSame(clip, holder.getClip())
        assertTrue(holder.toString().startsWith("ContentInfoCompat{ContentInfo{"))
    }

    /**
     * Action 16 is the platform's ACTION_CLICK. With no virtual views set up, view 0 gives no node
     * info and the click is reported as not handled.
     */
    @Test fun kind7ProvidesAccessibilityNodes() {
        val provider = Holder(7).value as NodeProviderApi26
        assertNull(provider.createAccessibilityNodeInfo(0))
        assertFalse(provider.performAction(0, 16, null))
    }

    /**
     * Three views are registered, and exactly one storage is expected. Only "queue" both matches
     * this instrument's name and aggregates, because "*" uses NoAggregation.
     */
    @Test fun kind8CreatesObservableGauge() {
        val state = MeterState("s")
        val aggregating = object : AggregatorFactory {}
        state.readerStorages[RegisteredReader(ViewRegistry(listOf(RegisteredView("queue", ViewConfig(aggregating)),
            RegisteredView("*", ViewConfig(NoAggregation.INSTANCE)), RegisteredView("other", ViewConfig(aggregating)))))] = StorageRegistry()
        // The description is built from the "items" argument, which gives "The number of items
        // queued".
        val builder = Holder(state, "queue", "desc", "items", null).describeQueued().setUnitToOne()
        assertTrue(builder.toString().contains("description=The number of items queued"))
        assertTrue(builder.toString().contains("unit=1"))
        var got: Any? = null
        builder.createGauge(MeasurementCallback { got = it })
        // The gauge is measured only when the registered callback is run by hand, and that run
        // fills got.
        state.registrations.single().callback.run()
        val measurement = got as ObservableMeasurement
        assertEquals(InstrumentType.OBSERVABLE_GAUGE, measurement.descriptor.type)
        assertEquals(1, measurement.storages.size)
    }

    /**
     * A failure followed by a success should leave the latch stored in value at count 0.
     */
    @Test fun kind18FirstCompletionReleases() {
        val holder = Holder(18)
        holder.onFailure(Exception())
        holder.onSuccess(null)
        assertEquals(0, (holder.value as CountDownLatch).count)
    }

    /**
     * The source holds ten bytes, 0 to 9, with 4 as its second argument. Reading at offset 8
     * yields only the two bytes left, and reading at offset 10, the length, yields null rather
     * than an empty chunk.
     */
    @Test fun kind23ReadsChunks() {
        val reader = SourceReader(ByteArray(10) { it.toByte() }, 4)
        val holder = Holder(reader)
        assertEquals(10, holder.getLength())
        assertArrayEquals(byteArrayOf(8, 9), holder.readChunk(8)!!.data)
        assertNull(holder.readChunk(10))
        holder.skip(3)
        assertEquals(3, reader.position)
    }

    /**
     * The first holder adds one observer to the LiveValue, and that observer's target records each
     * new value. A holder whose model handle is null adds none, so the count stays at 1.
     */
    @Test fun kind24ObservesLiveModel() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).get()
        val live = LiveValue()
        Holder(DataObjects(activity, DataObjects.ModelHandle(live)))
        live.value = "x"
        assertEquals(listOf<Any?>("x"), ((live.observers.single().target) as e_2).received)
        Holder(DataObjects(activity, DataObjects.ModelHandle(null)))
        assertEquals(1, live.observers.size)
    }

    /**
     * parts[1] holds the app id and parts[6] the notifications flag from settings. When settings
     * is null, parts[6] is null.
     */
    @Test fun kind25KeepsStartUpPieces() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).get()
        val callback = object : EventCallback {}
        val settings = DataObjects(activity, null, DataObjects.AppSettings(DataObjects.Notifications(false)))
        val parts = (Holder(activity, "app-id", callback, object : UiCallback {}, callback, true, settings).value as InstrumentBuilder).parts
        assertEquals("app-id", parts[1])
        assertEquals(false, parts[6])
        assertNull((Holder(activity, "app-id", callback, object : UiCallback {}, callback, true, null).value as InstrumentBuilder).parts[6])
    }

    /**
     * There is one cue group at event time 0. Time -1, before that event, gives no cues. The
     * next-event index from -1 is 0, and from 0 it is -1 because no event follows. Index 1 lies
     * past the single event and throws.
     */
    @Test fun kind26ListsCues() {
        val holder = Holder(SourceGroup(listOf("cue")))
        assertEquals(listOf("cue"), holder.getCues(0))
        assertEquals(emptyList<Any>(), holder.getCues(-1))
        assertEquals(0, holder.getNextEventTimeIndex(-1))
        assertEquals(-1, holder.getNextEventTimeIndex(0))
        assertEquals(1, holder.getEventTimeCount())
        assertEquals(0L, holder.getEventTime(0))
        assertThrows(IllegalArgumentException::class.java) { holder.getEventTime(1) }
    }

    /**
     * "a/b-c.json" drops its "/", "-" and "." to become abcjson, then gains the prefix and the
     * .json extension. The 300-character key is expected to become 32 hex digits instead, and true
     * adds .temp before the extension.
     */
    @Test fun cacheNamesAndFiles() {
        assertEquals("lottie_cache_abcjson.json", Holder.buildCacheFileName("a/b-c.json", FileExtension.JSON, false))
        assertTrue(Holder.buildCacheFileName("x".repeat(300), FileExtension.JSON, true).matches(Regex("lottie_cache_[0-9a-f]{32}\\.temp\\.json")))
        val holder = Holder(1, CacheContext(RuntimeEnvironment.getApplication()))
        var closed = false
        val input = object : java.io.ByteArrayInputStream("hello".toByteArray()) {
            override fun close() { closed = true }
        }
        // Writes and closes the stream. findCachedFile skips the .temp file and finds the file
        // only after it is renamed without .temp.
        val file = holder.writeTempCacheFile("http://x/a.zip", input, FileExtension.ZIP)
        assertEquals("lottie_cache_httpxazip.temp.zip", file.name)
        assertEquals("hello", file.readText())
        assertTrue(closed)
        assertNull(holder.findCachedFile("http://x/a.zip"))
        file.renameTo(File(file.parentFile, "lottie_cache_httpxazip.zip"))
        assertEquals("lottie_cache_httpxazip.zip", holder.findCachedFile("http://x/a.zip")!!.name)
    }

    /**
     * isReady is always false. TCP fails with "fail <route>" unless ok is set, TLS always
     * succeeds, and success pools a connection tagged with its route.
     */
    private class TestPlan(val route: String, val ok: Boolean) : Plan {
        override fun isReady() = false
        override fun connectTcp() = ConnectResult(this, failure = if (ok) null else IOException("fail $route"))
        override fun connectTlsEtc() = ConnectResult(this)
        override fun handleSuccess() = PooledConnection(route)
    }

    /**
     * When a fails and b works, b is used. When every plan fails, the first failure is thrown with
     * the later ones attached as suppressed. A canceled scheduler throws "Canceled" even when its
     * only plan would succeed.
     */
    @Test fun connectsWithRetries() {
        fun holder(canceled: Boolean, vararg plans: Plan) = Holder(1, RouteScheduler({ canceled }, plans.toList()))
        assertEquals("b", holder(false, TestPlan("a", false), TestPlan("b", true)).findConnection().route)
        val failure = assertThrows(IOException::class.java) { holder(false, TestPlan("a", false), TestPlan("c", false)).findConnection() }
        assertEquals("fail a", failure.message)
        assertEquals("fail c", failure.suppressed.single().message)
        assertEquals("Canceled", assertThrows(IOException::class.java) { holder(true, TestPlan("a", true)).findConnection() }.message)
    }

    /**
     * With these three providers removed, lookup fails with "No good Provider found." and no
     * cause. The factory then throws for every added provider except Conscrypt, so "made" can come
     * only from Conscrypt. The finally block removes the two added providers; the three removed
     * here are not restored.
     */
    @Test fun choosesCryptoProvider() {
        listOf("GmsCore_OpenSSL", "AndroidOpenSSL", "Conscrypt").forEach { Security.removeProvider(it) }
        val holder = Holder(1, JceFactory { _, provider -> if (provider.name == "Conscrypt") "made" else throw Exception() })
        val none = assertThrows(GeneralSecurityException::class.java) { holder.getInstance("AES") }
        assertEquals("No good Provider found.", none.message)
        assertNull(none.cause)
        listOf("AndroidOpenSSL", "Conscrypt").forEach { Security.addProvider(object : Provider(it, "1", "") {}) }
        try {
            assertEquals("made", holder.getInstance("AES"))
        } finally {
            listOf("AndroidOpenSSL", "Conscrypt").forEach { Security.removeProvider(it) }
        }
    }

    /**
     * The store's map is returned as it is. A read failure is rethrown as the same IOException
     * instance.
     */
    @Test fun readsFirstPreference() {
        assertEquals(mapOf("k" to 1), await { Holder(1, PreferencesStore(mapOf("k" to 1))).readData() })
        val failure = IOException("read")
        assertSame(failure, assertThrows(IOException::class.java) { await { Holder(1, PreferencesStore(failure)).readData() } })
    }

    /**
     * The scroll callback consumes the whole offset it is given. A target of 100 at velocity 2000
     * is reached fully, with 100 scrolled and about 0 left. A target of 1000 at velocity 500
     * leaves about 881, so the approach covers roughly 119.
     */
    @Test fun approachesSnapWithDecay() {
        var scrolled = 0f
        val near = await { Holder(1, DecayAnimationSpec()).approachAnimation({ scrolled += it; it }, 100f, 2000f) {} }
        assertEquals(0f, near.remainingOffset, 0.01f)
        assertEquals(100f, scrolled, 0.01f)
        val far = await { Holder(1, DecayAnimationSpec()).approachAnimation({ it }, 1000f, 500f) {} }
        assertEquals(881f, far.remainingOffset, 1f)
    }

    /**
     * An explicit colour of 5 is used as it is. A producer giving 16, which this test treats as
     * unspecified, falls back to the configuration's 77. Without a configuration, the result is
     * the fixed value checked last.
     */
    @Test fun resolvesRippleColour() {
        val unspecified = ColorProducer { 16L }
        assertEquals(5L, Holder(1, RippleNode({ 5L })).produceColor())
        assertEquals(77L, Holder(1, RippleNode(unspecified, mapOf(RippleLocals.configurationLocal to RippleConfiguration(77L)))).produceColor())
        assertEquals(-72057594037927936L, Holder(1, RippleNode(unspecified)).produceColor())
    }

    /**
     * Calling toString on the object returned by getStatics reaches the handler. A null handler
     * makes getWebkitToCompatConverter throw NullPointerException.
     */
    @Test fun proxiesWebViewBoundary() {
        var called = false
        val handler = InvocationHandler { _, _, _ -> called = true; "h" }
        fun factory(h: InvocationHandler?) = Holder(1, object : WebViewProviderFactoryBoundaryInterface {
            override val statics = h
            override val webkitToCompatConverter = h
            override val supportedFeatures = arrayOf("F")
        })
        factory(handler).getStatics().toString()
        assertTrue(called)
        assertArrayEquals(arrayOf("F"), factory(handler).getSupportedFeaturesArray())
        assertThrows(NullPointerException::class.java) { factory(null).getWebkitToCompatConverter() }
    }

    /**
     * The fragment's prepare hook is counted over two onPrepareMenu calls, one before and one
     * after the toolbar gets a presenter whose overflow is showing. One preparation in total is
     * expected.
     */
    @Test fun toolbarPreparesFragmentMenus() {
        val registry = FragmentRegistry()
        var prepared = 0
        registry.fragmentStore.fragments["f"] = object : Fragment("f") {
            override fun onPrepareOptionsMenu() { prepared++ }
        }
        val toolbar = Toolbar()
        toolbar.S.b += FragmentMenuProvider(registry)
        val holder = Holder(1, toolbar)
        holder.onPrepareMenu(MenuModel())
        toolbar.m.F = object : Toolbar.Presenter { override fun isOverflowShowing() = true }
        holder.onPrepareMenu(MenuModel())
        assertEquals(1, prepared)
        assertFalse(holder.onMenuItemClick(MenuModel(), org.robolectric.fakes.RoboMenuItem()))
    }

    /**
     * f1, launched with request code 7, gets the permissions in linkedMapOf order, with grant
     * results of 0 for true and -1 for false. A later result logs that no permissions were
     * requested. A launched f2 that is missing from the store logs the unknown-fragment message.
     */
    @Test fun deliversPermissionResult() {
        val registry = FragmentRegistry()
        val got = ArrayList<Any>()
        registry.fragmentStore.fragments["f1"] = object : Fragment("f1") {
            override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
                got.addAll(listOf(requestCode, permissions.toList(), grantResults.toList()))
            }
        }
        val holder = Holder(1, registry)
        registry.launchedFragments += LaunchedFragment("f1", 7)
        holder.notifyPermissionResult(linkedMapOf("a" to true, "b" to false))
        assertEquals(listOf(7, listOf("a", "b"), listOf(0, -1)), got)
        holder.notifyPermissionResult(mapOf("a" to true))
        registry.launchedFragments += LaunchedFragment("f2", 8)
        holder.notifyPermissionResult(mapOf("a" to true))
        val logs = ShadowLog.getLogsForTag("FragmentManager").map { it.msg }
        assertTrue(logs[0].startsWith("No permissions were requested for "))
        assertEquals("Permission request result delivered for unknown Fragment f2", logs[1])
    }
}
