// Stand-in for the HTTP client's HTTP/2 connection, settings, streams and writer.
package Xb

import java.io.IOException

enum class b_2(val httpCode: Int) { NO_ERROR(0), PROTOCOL_ERROR(1), INTERNAL_ERROR(2), FLOW_CONTROL_ERROR(3), CANCEL(8) }

/** Settings by id 0..9; id 7 is the initial window size. */
class C_2 {
    private var set = 0
    private val values = IntArray(10)

    fun c(id: Int, value: Int): C_2 {
        set = set or (1 shl id)
        values[id] = value
        return this
    }

    fun b(other: C_2) {
        for (id in 0..9) if (other.set and (1 shl id) != 0) c(id, other.values[id])
    }

    fun a() = if (set and (1 shl 7) != 0) values[7] else 65535
}

/** A stream; [q] is its write window. */
class y_2(val id: Int, var q: Long = 65535) {
    var errorCode: b_2? = null

    fun c(code: b_2, cause: IOException?) {
        if (errorCode == null) errorCode = code
    }
}

class Writer(val fail: Boolean = false) {
    val written = ArrayList<C_2>()

    fun a(settings: C_2) {
        if (fail) throw IOException("Settings write failed")
        written += settings
    }
}

class q_2(val o: String, val m: Listener, val v: Tb.c_2, val I: Writer = Writer()) {
    var D = C_2()
    val n = LinkedHashMap<Int, y_2>()
    var failure: Triple<b_2, b_2, IOException?>? = null

    /** Fails the connection once, closing every stream with [streamCode]. */
    fun a(connectionCode: b_2, streamCode: b_2, cause: IOException?) {
        if (failure != null) return
        failure = Triple(connectionCode, streamCode, cause)
        n.values.forEach { it.c(streamCode, cause) }
    }

    abstract class Listener {
        abstract fun b(stream: y_2)
        open fun a(connection: q_2, settings: C_2) {}
    }
}

class p_2(val o: Any?)
