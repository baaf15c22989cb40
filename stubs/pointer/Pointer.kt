// Stand-in for the UI toolkit's pointer samples and changes.
package pointer

import collections.LongSparseMap
import input.PointerInput

class PointerSample(
    val id: Long, val uptime: Long, val positionOnScreen: Long, val position: Long, val down: Boolean,
    val pressure: Float, val type: Int, val historical: List<*>, val scrollDelta: Long,
    val originalEventPosition: Long, val scaleGestureFactor: Float, val panGestureOffset: Long
)

class PointerRecord(val uptime: Long, val positionOnScreen: Long, val down: Boolean)

class PointerChange(
    val id: Long, val uptime: Long, val position: Long, val pressed: Boolean, val pressure: Float,
    val previousUptime: Long, val previousPosition: Long, val previousPressed: Boolean, val type: Int,
    val historical: List<*>, val scrollDelta: Long, val originalEventPosition: Long,
    val scaleGestureFactor: Float, val panGestureOffset: Long
)

class PointerEventBatch(val changes: LongSparseMap, val event: PointerInput)
