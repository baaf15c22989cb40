// Stand-in for the UI toolkit's composition paths and the permission request helper.
package P5

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

object M3_2 {
    /** The keys of [group] and its ancestors, root first, then [slot] when given. */
    fun d(reader: Y.SlotReader, group: Int, slot: Int?): List<Any?> {
        val keys = ArrayList<Any?>()
        var g = group
        while (g >= 0) {
            keys.add(0, reader.b[g * 5])
            g = reader.b[g * 5 + 2]
        }
        if (slot != null) keys += slot
        return keys
    }
}

object K_2 {
    fun e(context: Context, id: String) {
        var c: Context? = context
        while (c is ContextWrapper && c !is Activity) c = c.baseContext
        (c as? Activity)?.requestPermissions(arrayOf(id), 0)
    }
}
