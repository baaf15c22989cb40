/*
 * Runs one of many small actions chosen by kind, casting receiver and argument to whatever types
 * that branch needs, so one class can serve as a no-argument callback for unrelated call sites.
 * Most branches return Xa.B_2.a. Others return the value their call builds, such as a name map, a
 * boolean or a list. Kind 12 schedules a kind 13 task that reads the merged settings through a
 * shared kotlin.jvm.internal.x_2 holder, so the listener gets the same object stored on the
 * connection.
 */
package app.async

import B.e0_2

import K.b0_2

import K0.T_2

import M0.I_2

import P5.K_2
import P5.M3_2

import S.c1_2
import S.d1_2
import S.p0_2
import S.v1_2

import V.E0_2
import V.Y_2
import V.t0_2

import android.content.Intent
import android.net.ConnectivityManager

import androidx.work.impl.WorkDatabase
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.CancelWorkRunnable
import androidx.work.impl.utils.StatusRunnable

import com.web2native.AppAutoLaunchUtil

import g9.V_2

import java.io.IOException
import java.util.LinkedHashMap
import java.util.UUID

import n9.Q0_2
import n9.T0_2

import w.J_2

/**
 * The kind is fixed at construction. Any kind without its own branch goes to the final else, and a
 * receiver or argument of the wrong type throws ClassCastException only when invoke runs.
 */
class SwitchTask(@JvmField val kind: Int, @JvmField val receiver: Any?, @JvmField val argument: Any?) : nb.a {
    override fun invoke(): Any? =
        when (kind) {
            0 -> { (receiver as w_2).f(argument as String); Xa.B_2.a }
            1 -> { val holder = receiver as B.D_2; val node = argument as I_2; holder.I = holder.D.a(node.m.d(), node.layoutDirection, node); Xa.B_2.a }
            2 -> { (receiver as kotlin.jvm.internal.x_2).m = M0.k_2.h(argument as e0_2, T_2.a); Xa.B_2.a }
            // The value from scope.d.f is merged with the state's current value by C6.o_2, and
            // both the raw and merged values go to J.h_2. Kind 5 follows the same steps with the L
            // types.
            3 -> { val state = receiver as V.w_2; val scope = argument as J.v_2; val value = state.value as J.g_2; val combined = C6.o_2(scope.d.f.value as sb.d_2, value); J.h_2(scope, value, combined) }
            4 -> b0_2(receiver as j0.f_2, Ya.t_2.m, argument as j0.c_2)
            5 -> { val state = receiver as V.w_2; val scope = argument as L.c_2; val value = state.value as L.u_2; val combined = C6.o_2(scope.d.f.value as sb.d_2, value); L.v_2(scope, value, combined) }
            6 -> {
                val descriptor = receiver as Kb.f_2; val json = argument as Nb.c_2; val map = LinkedHashMap<String, Int>()
                Ob.h_2.h(descriptor, json)
                // Maps each name to the index of the element that declared it, so a name seen
                // twice can report both elements.
                loop@for (i in 0 until descriptor.f()) {
                    // Elements with no Nb.u_2 entry, or with more than one, are skipped, as are
                    // entries whose names() is null.
                    val names = (descriptor.h(i) as Iterable<Any?>).filterIsInstance<Nb.u_2>().let { if (it.size == 1) it[0] else null } ?: continue
                    for (name in names.names() ?: continue@loop) {
                        val elementKind = if (descriptor.e() == Kb.i_2.b) "enum value" else "property"
                        if (name in map) {
                            // For example, if name "id" is already mapped from element 0 and
                            // element 2 suggests it again, the message names element 2 and element
                            // 0 and the whole descriptor.
                            val message = "The suggested name '" + name + "' for " + elementKind + " " + descriptor.g(i) +
                                " is already one of the names for " + elementKind + " " + descriptor.g((Ya.y_2.c(name, map) as Number).toInt()) + " in " + descriptor
                            throw Nb.k_2(Ob.h_2.d(-1, message, null, null, null), 0, message)
                        }
                        map[name] = i
                    }
                }
                // When no names are collected, the shared Ya.t_2.m value is returned instead of
                // the new empty map.
                if (map.isEmpty()) Ya.t_2.m else map
            }
            // The sheet coroutine is launched only if the check for PartiallyExpanded returns
            // true, but the branch returns true either way.
            7 -> { val sheetState = receiver as c1_2; val scope = argument as yb.w_2; if (sheetState.e.d.invoke(d1_2.PartiallyExpanded) as Boolean) yb.y_2.u(scope, null, null, p0_2(sheetState, null), 3); true }
            8 -> { val scope = receiver as yb.w_2; val state = argument as v1_2; yb.y_2.u(scope, null, null, T.z_2(state, null), 3); true }
            // The action runs only while the counter reads zero.
            9 -> { val holder = receiver as unnamed.c_2; val action = argument as t0_2; if ((holder.n as f0.a).get() == 0) action.invoke(); Xa.B_2.a }
            10 -> {
                val set = receiver as J_2; val action = argument as V.p_2; val elements = set.b; val metadata = set.a_3; val lastIndex = metadata.size - 2
                // visit every occupied slot of the set's metadata groups
                for (group in 0..lastIndex) {
                    var word = metadata[group]
                    // A metadata byte with its high bit clear marks an occupied slot. This test
                    // skips a group when none of its eight bytes is occupied.
                    if ((word.inv() shl 7) and word and -0x7f7f7f7f7f7f7f80L != -0x7f7f7f7f7f7f7f80L) {
                        // For every group before the last, group - lastIndex is negative, its
                        // inverse is non-negative, and the shift gives 0, so count is 8. For the
                        // last group, the inverse is -1, the shift gives 1, and count is 7.
                        val count = 8 - ((group - lastIndex).inv() ushr 31)
                        // Each pass checks the low byte and then shifts the next byte down. Slot s
                        // of group g holds elements[g*8+s].
                        for (slot in 0 until count) { if (word and 0xFFL < 128L) action.z(elements[(group shl 3) + slot]); word = word shr 8 }
                        if (count != 8) break
                    }
                }
                Xa.B_2.a
            }
            // If the listener throws, the failure is logged and the stream is closed with
            // PROTOCOL_ERROR. A second IOException from that close is dropped.
            11 -> { val connection = receiver as Xb.q_2; val stream = argument as Xb.y_2; try { connection.m.b(stream) } catch (e: IOException) { ac.e_2.a_3.j("Http2Connection.Listener failure for " + connection.o, 4, e); try { stream.c(Xb.b_2.PROTOCOL_ERROR, e) } catch (ignored: IOException) { } }; Xa.B_2.a }
            12 -> {
                val reader = receiver as Xb.p_2; val settings = argument as Xb.C_2; val mergedRef = kotlin.jvm.internal.x_2(); val connection = reader.o as Xb.q_2; var delta = 0L
                var streams: Array<Xb.y_2>? = null
                // connection.I is locked before connection, and both locks are held while the
                // stored settings are replaced.
                synchronized(connection.I) {
                    synchronized(connection) {
                        val previous = connection.D
                        val merged = Xb.C_2()
                        merged.b(previous)
                        merged.b(settings)
                        mergedRef.m = merged
                        // delta is the change in a() between the old and merged settings. Streams
                        // are captured only when it is nonzero and streams exist.
                        delta = merged.a().toLong() - previous.a()
                        if (delta != 0L && !connection.n.isEmpty()) streams = connection.n.values.toTypedArray()
                        connection.D = mergedRef.m as Xb.C_2
                        // The listener is notified on connection.v through a kind 13 task that
                        // reads mergedRef.
                        Tb.c_2.c(connection.v, connection.o + " onSettings", SwitchTask(13, connection, mergedRef))
                    }
                    // The merged settings are passed to connection.I while its lock is still held.
                    // An IOException fails the whole connection with PROTOCOL_ERROR.
                    try { connection.I.a(mergedRef.m as Xb.C_2) } catch (e: IOException) { connection.a(Xb.b_2.PROTOCOL_ERROR, Xb.b_2.PROTOCOL_ERROR, e) }
                }
                val snapshot = streams
                // Each stream's q is adjusted under that stream's own lock, after the connection
                // locks are released. Waiters are woken only when delta grows q.
                if (snapshot != null) { for (stream in snapshot) synchronized(stream) { stream.q += delta; if (delta > 0L) (stream as java.lang.Object).notifyAll() } }
                Xa.B_2.a
            }
            13 -> { (receiver as Xb.q_2).m.a(receiver, (argument as kotlin.jvm.internal.x_2).m as Xb.C_2); Xa.B_2.a }
            14 -> CancelWorkRunnable.c(receiver as WorkManagerImpl, argument as UUID)
            15 -> StatusRunnable.e(receiver as nb.c_2, argument as WorkDatabase)
            16 -> { (receiver as e.e_2).c = argument as nb.a; Xa.B_2.a }
            17 -> { (receiver as e.i_2).d = argument as nb.e_2; Xa.B_2.a }
            18 -> AppAutoLaunchUtil.b(receiver as AppAutoLaunchUtil, argument as Intent)
            19 -> AppAutoLaunchUtil.a(receiver as AppAutoLaunchUtil, argument as kotlin.jvm.internal.v_2)
            20 -> { val config = receiver as T0_2; val context = argument as g9.e0_2; val id = config.g; if (id != null && f6.b_2.c(context, id)) K_2.e(context, id); Xa.B_2.a }
            21 -> { val holder = receiver as q5.j_2; (holder.n as ConnectivityManager).unregisterNetworkCallback(argument as V_2); Xa.B_2.a }
            22 -> {
                // Returns the path to the first group whose node, or one of whose slots, holds
                // target directly or through E0_2.c(). If target is not found, Ya.s_2.m is used
                // instead.
                val composer = receiver as l0.d_2; val target = argument; val composition = composer.m; val table = composition.c; var location: l0.i_2? = null
                val reader = table.f()
                try {
                    var group = 0
                    // find the first group whose node or one of whose slots holds the target
                    loop@ while (group < table.n) {
                        if (reader.l(group)) {
                            val node = reader.n(group)
                            if (node === target || (node as? E0_2)?.c() === target) { location = l0.i_2(group, null); break }
                        }
                        val groupInfo = reader.b
                        val slotStart = Y.j_2.b(groupInfo, group)
                        val next = group + 1
                        // A group's slots end where the next group's slots begin, read from its
                        // five-int record. For the last group, they end at reader.e.
                        val slotCount = (if (next < reader.c) groupInfo[next * 5 + 4] else reader.e) - slotStart
                        var slot = 0
                        while (slot < slotCount) {
                            val value = reader.h(group, slot)
                            if (value === target || (value as? E0_2)?.c() === target) { location = l0.i_2(group, slot); break@loop }
                            slot++
                        }
                        group = next
                    }
                } finally { reader.c() }
                val list = if (location != null) { val group = location.a; val slot = location.b; val pathReader = table.f(); val path = try { M3_2.d(pathReader, group, slot) } finally { pathReader.c() }; Ya.m.F(path, composition.E()) } else Ya.s_2.m
                l0.a(list, composition.C)
            }
            23 -> Ya.n_2.h(Xa.l(receiver as q4.g_2, argument as kotlin.jvm.internal.e_2))
            24 -> { (receiver as q3.o_2).e(argument as p3.d_2, false); Xa.B_2.a }
            // The callback runs before the flag is cleared, so the state reads true while the
            // callback is running.
            25 -> { val callback = receiver as nb.a; val state = argument as Y_2; callback.invoke(); state.value = false; Xa.B_2.a }
            26 -> { (receiver as Ab.l).j(argument as Float); Xa.B_2.a }
            else -> { (receiver as nb.c_2).invoke((argument as Q0_2).g); Xa.B_2.a }
        }
}
