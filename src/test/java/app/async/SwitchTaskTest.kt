/*
 * Pins down, one test per kind, what SwitchTask(kind, receiver, argument).invoke() returns and
 * what it changes. Many kinds are expected to return done, the same value AppAutoLaunchUtil's
 * companion methods return. Others return a computed value such as a map, a boolean or a function
 * result. Kinds 18 and 19 reach AppAutoLaunchUtil.b and a, and kinds such as 99 and -1 fall to a
 * branch that applies the receiver to the argument.
 */
package app.async

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkRequest
import androidx.work.impl.WorkDatabase
import androidx.work.impl.WorkManagerImpl
import com.web2native.AppAutoLaunchUtil
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.IOException
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class SwitchTaskTest {
    private val done = Xa.B_2.a

    /**
     * Calls invoke synchronously and hands back its result for identity or equality checks.
     */
    private fun run(kind: Int, receiver: Any?, argument: Any?) = SwitchTask(kind, receiver, argument).invoke()

    /**
     * The receiver's f appends the string. A non-string argument fails the cast with
     * ClassCastException.
     */
    @Test fun kind0HandsStringOn() {
        val target = w_2()
        assertSame(done, run(0, target, "hi"))
        assertEquals(listOf("hi"), target.received)
        assertThrows(ClassCastException::class.java) { run(0, target, 5) }
    }

    @Test fun kind1OutlinesShape() {
        val holder = B.D_2(B.D_2.Rect)
        run(1, holder, M0.I_2(M0.I_2.Size(10f, 20f), M0.I_2.Dir.Ltr))
        assertEquals(listOf(0f, 0f, 10f, 20f), holder.I)
    }

    /**
     * The given fontSize is expected to be kept alongside a default color entry in the resolved
     * values.
     */
    @Test fun kind2ResolvesStyle() {
        val ref = kotlin.jvm.internal.x_2()
        run(2, ref, B.e0_2(mapOf("fontSize" to 20f)))
        assertEquals(mapOf("color" to 0xFF000000L, "fontSize" to 20f), (ref.m as K0.T_2).values)
    }

    /**
     * The expected result joins the scope, the value and a pair of the scope's context with the
     * value; kind 5 below expects the same shape.
     */
    @Test fun kind3CombinesScopeAndState() {
        val value = J.g_2("g")
        val context = sb.d_2("ctx")
        val scope = J.v_2(J.v_2.D(V.w_2(context)))
        assertEquals(J.h_2(scope, value, C6.o_2(context, value)), run(3, V.w_2(value), scope))
    }

    /**
     * The result's b is expected to be the shared value that kind 6 also returns in its last case,
     * and its c the argument.
     */
    @Test fun kind4BuildsWithEmptyMap() {
        val result = run(4, j0.f_2("f"), j0.c_2("c")) as K.b0_2
        assertSame(Ya.t_2.m, result.b)
        assertEquals("c", result.c.id)
    }

    @Test fun kind5CombinesScopeAndState() {
        val value = L.u_2("u")
        val context = sb.d_2("ctx")
        val scope = L.c_2(L.c_2.D(V.w_2(context)))
        assertEquals(L.v_2(scope, value, C6.o_2(context, value)), run(5, V.w_2(value), scope))
    }

    /**
     * Kind 6 expects each suggested name mapped to the index of the element carrying it; for
     * example, a and b on x give 0 and c on y gives 1. A name repeated across elements or within
     * one element throws, worded as enum value or property by the descriptor's kind. The last case
     * expects the shared value back instead of a map.
     */
    @Test fun kind6MapsAlternativeNames() {
        fun names(vararg n: String) = Nb.u_2(arrayOf(*n))
        fun descriptor(kind: Kb.i_2, vararg annotations: List<Any?>) = Kb.f_2("S", kind, listOf("x", "y"), annotations.toList())
        val json = Nb.c_2()
        assertEquals(mapOf("a" to 0, "b" to 0, "c" to 1), run(6, descriptor(Kb.i_2.a, listOf(names("a", "b")), listOf(names("c"))), json))
        val repeated = assertThrows(Nb.k_2::class.java) { run(6, descriptor(Kb.i_2.b, listOf(names("a")), listOf(names("a"))), json) }
        assertEquals("The suggested name 'a' for enum value y is already one of the names for enum value x in S", repeated.message)
        val twice = assertThrows(Nb.k_2::class.java) { run(6, descriptor(Kb.i_2.a, listOf(names("a", "a")), listOf()), json) }
        assertEquals("The suggested name 'a' for property x is already one of the names for property x in S", twice.message)
        assertSame(Ya.t_2.m, run(6, descriptor(Kb.i_2.a, listOf(Nb.u_2(null)), listOf(names("a"), names("b"))), json))
    }

    /**
     * Both outcomes return true. Only when the anchors accept does the sheet become
     * PartiallyExpanded and one job get launched.
     */
    @Test fun kind7HalfExpandsWhenAccepted() {
        for (accept in listOf(true, false)) {
            val sheet = S.c1_2(S.c1_2.Anchors { accept }, S.d1_2.Hidden)
            val scope = yb.w_2()
            assertEquals(true, run(7, sheet, scope))
            assertEquals(if (accept) S.d1_2.PartiallyExpanded else S.d1_2.Hidden, sheet.current)
            assertEquals(if (accept) 1 else 0, scope.launched.size)
        }
    }

    /**
     * Kind 8 returns true, makes the state not visible and launches exactly one job.
     */
    @Test fun kind8LaunchesHide() {
        val state = S.v1_2()
        val scope = yb.w_2()
        assertEquals(true, run(8, scope, state))
        assertFalse(state.visible)
        assertEquals(1, scope.launched.size)
    }

    /**
     * Only the run whose argument wraps 0 invokes the action, so the count ends at 1 over two
     * runs.
     */
    @Test fun kind9RunsActionAtZero() {
        var runs = 0
        assertSame(done, run(9, unnamed.c_2(f0.a(0)), V.t0_2 { runs++ }))
        run(9, unnamed.c_2(f0.a(1)), V.t0_2 { runs++ })
        assertEquals(1, runs)
    }

    /**
     * Visiting order is not checked, so results are compared as a set or after sorting. All 15
     * entries of the full set must be seen, and none of the empty set.
     */
    @Test fun kind10VisitsEveryElement() {
        fun visit(set: w.J_2) = ArrayList<Any?>().also { seen -> run(10, set, V.p_2 { seen += it }) }
        assertEquals(setOf("A", "B", "C"), visit(w.J_2().apply { listOf("A", "B", "C").forEach { add(it) } }).toSet())
        val full = w.J_2(15).apply { (1..15).forEach { add(it) } }
        assertEquals((1..15).toList(), visit(full).sortedBy { it as Int })
        assertTrue(visit(w.J_2()).isEmpty())
    }

    /**
     * A listener failure must not escape. Invoke returns done, logs the failure at level 4 with
     * the connection name, and marks the stream with PROTOCOL_ERROR.
     */
    @Test fun kind11LogsListenerFailure() {
        val failure = IOException("listener")
        val connection = Xb.q_2("c1", object : Xb.q_2.Listener() { override fun b(stream: Xb.y_2) = throw failure }, Tb.c_2("q"))
        val stream = Xb.y_2(3)
        assertSame(done, run(11, connection, stream))
        assertEquals(Triple("Http2Connection.Listener failure for c1", 4, failure), ac.e_2.a_3.logs.last())
        assertEquals(Xb.b_2.PROTOCOL_ERROR, stream.errorCode)
    }

    /**
     * A value of 131072 under key 7 must be reported by D and copied into every stream's q. It
     * must be written once and followed by one queued onSettings task that delivers the settings
     * to the listener. A later setting under key 4 leaves q alone but writes again. When the write
     * fails, the connection fails with PROTOCOL_ERROR and both streams get that code, yet q is
     * still updated to 70000.
     */
    @Test fun kinds12And13ApplyPeerSettings() {
        var delivered: Xb.C_2? = null
        val listener = object : Xb.q_2.Listener() {
            override fun b(stream: Xb.y_2) {}
            override fun a(connection: Xb.q_2, settings: Xb.C_2) { delivered = settings }
        }
        fun connection(writer: Xb.Writer) = Xb.q_2("c1", listener, Tb.c_2("q"), writer).apply { n[1] = Xb.y_2(1); n[3] = Xb.y_2(3) }
        val conn = connection(Xb.Writer())
        run(12, Xb.p_2(conn), Xb.C_2().c(7, 131072))
        assertEquals(131072, conn.D.a())
        assertEquals(listOf(131072L, 131072L), conn.n.values.map { it.q })
        assertEquals(1, conn.I.written.size)
        assertEquals("c1 onSettings", conn.v.tasks.single().first)
        assertEquals(1, conn.v.run())
        assertEquals(131072, delivered!!.a())
        run(12, Xb.p_2(conn), Xb.C_2().c(4, 100))
        assertEquals(listOf(131072L, 131072L), conn.n.values.map { it.q })
        assertEquals(2, conn.I.written.size)
        val failing = connection(Xb.Writer(fail = true))
        run(12, Xb.p_2(failing), Xb.C_2().c(7, 70000))
        assertEquals(Xb.b_2.PROTOCOL_ERROR, failing.failure!!.first)
        assertEquals(listOf(Xb.b_2.PROTOCOL_ERROR, Xb.b_2.PROTOCOL_ERROR), failing.n.values.map { it.errorCode })
        assertEquals(listOf(70000L, 70000L), failing.n.values.map { it.q })
    }

    /**
     * Kind 14 cancels only the enqueued id and returns done. Kind 15 returns the function's
     * result, here the count of 2.
     */
    @Test fun kinds14And15CancelAndQueryWork() {
        val (id1, id2) = List(2) { UUID.randomUUID() }
        val db = WorkDatabase()
        db.states.putAll(mapOf(id1 to "ENQUEUED", id2 to "SUCCEEDED"))
        assertSame(done, run(14, WorkManagerImpl(db), id1))
        assertEquals(listOf("CANCELLED", "SUCCEEDED"), db.states.values.toList())
        assertEquals(2, run(15, nb.c_2 { (it as WorkDatabase).states.size }, db))
    }

    /**
     * Each callback must be stored by identity on its slot.
     */
    @Test fun kinds16And17StoreCallbacks() {
        val slot = e.e_2()
        val callback = nb.a { null }
        run(16, slot, callback)
        assertSame(callback, slot.c)
        val slot2 = e.i_2()
        val callback2 = nb.e_2 { _, _ -> null }
        run(17, slot2, callback2)
        assertSame(callback2, slot2.d)
    }

    /**
     * The given intent has no flags, so after b adds NEW_TASK its flags equal exactly that value.
     */
    @Test fun kind18OpensAutoLaunchSettings() {
        val app = RuntimeEnvironment.getApplication()
        assertSame(done, run(18, AppAutoLaunchUtil(app), Intent("android.settings.APPLICATION_DETAILS_SETTINGS")))
        val started = shadowOf(app).nextStartedActivity
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", started.action)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.flags)
    }

    /**
     * Kind 19 goes through a, which sets m on the reference.
     */
    @Test fun kind19MarksPromptHandled() {
        val ref = kotlin.jvm.internal.v_2()
        assertSame(done, run(19, AppAutoLaunchUtil(RuntimeEnvironment.getApplication()), ref))
        assertTrue(ref.m)
    }

    /**
     * No permission means no request, and a missing CAMERA permission is requested. Once the
     * permission is granted, a fresh activity requests nothing.
     */
    @Test fun kind20RequestsMissingPermission() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        run(20, n9.T0_2(null), g9.e0_2(activity))
        assertNull(shadowOf(activity).lastRequestedPermission)
        run(20, n9.T0_2(Manifest.permission.CAMERA), g9.e0_2(activity))
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA), shadowOf(activity).lastRequestedPermission.requestedPermissions)
        val granted = Robolectric.buildActivity(Activity::class.java).setup().get()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        run(20, n9.T0_2(Manifest.permission.CAMERA), g9.e0_2(granted))
        assertNull(shadowOf(granted).lastRequestedPermission)
    }

    /**
     * The callback must no longer be registered with the manager.
     */
    @Test fun kind21DropsNetworkCallback() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        val callback = g9.V_2()
        manager.registerNetworkCallback(NetworkRequest.Builder().build(), callback)
        run(21, q5.j_2(manager), callback)
        assertFalse(shadowOf(manager).networkCallbacks.contains(callback))
    }

    /**
     * Four lookups are checked: a node, a plain slot object, an object held inside a V.E0_2 slot,
     * and an unknown object, which yields an empty path. The reader count must be back at 0
     * afterwards, so no lookup leaves a reader open.
     */
    @Test fun kind22FindsSourcePath() {
        val node = Any()
        val obj = Any()
        val wrapped = Any()
        val table = Y.SlotTable(intArrayOf(100, 0, -1, 2, 0, 200, 1, 0, 1, 3), arrayOf("s0", "s1", obj, "s3", V.E0_2(wrapped)), mapOf(1 to node))
        val composer = l0.d_2(l0.Composition(table, listOf("P"), "C"))
        assertEquals(l0.a(listOf(100, 200, "P"), "C"), run(22, composer, node))
        assertEquals(l0.a(listOf(100, 2, "P"), "C"), run(22, composer, obj))
        assertEquals(l0.a(listOf(100, 200, 1, "P"), "C"), run(22, composer, wrapped))
        assertEquals(l0.a(emptyList(), "C"), run(22, composer, Any()))
        assertEquals(0, table.readers)
    }

    /**
     * The key and value must come back as a one-entry map.
     */
    @Test fun kind23MakesSingleEntryMap() {
        val key = q4.g_2("g")
        val value = kotlin.jvm.internal.e_2()
        assertEquals(mapOf(key to value), run(23, key, value))
    }

    /**
     * The entry is removed, and nothing is added to notified.
     */
    @Test fun kind24RemovesWithoutNotice() {
        val entry = p3.d_2("d")
        val store = q3.o_2().apply { entries += entry }
        run(24, store, entry)
        assertTrue(store.entries.isEmpty() && store.notified.isEmpty())
    }

    /**
     * The callback must run while the state is still true, and the state must be false afterwards.
     */
    @Test fun kind25RunsCallbackThenClears() {
        val state = V.Y_2(true)
        var seen: Boolean? = null
        run(25, nb.a { seen = state.value; null }, state)
        assertEquals(true, seen)
        assertFalse(state.value)
    }

    /**
     * The float argument must be stored as the target's value.
     */
    @Test fun kind26SetsFloat() {
        val target = Ab.l()
        run(26, target, 0.5f)
        assertEquals(0.5f, target.value)
    }

    /**
     * Kinds 99 and -1 both fall through to the else branch, so the receiver ends up called with x
     * and then y; the run with 99 returns done.
     */
    @Test fun elseAppliesFunction() {
        val got = ArrayList<Any?>()
        assertSame(done, run(99, nb.c_2 { got += it }, n9.Q0_2("x")))
        run(-1, nb.c_2 { got += it }, n9.Q0_2("y"))
        assertEquals(listOf("x", "y"), got)
    }
}
