// Stand-in for the media player library's player and its listeners.
package playback

import analytics.AnalyticsEvent
import analytics.EventTime
import android.os.SystemClock
import android.view.Surface
import media.VideoDimensions
import source.MediaPeriodKey
import java.util.concurrent.CopyOnWriteArrayList

class DecoderStats

class OutputUpdate(val output: Any?)

class VideoSizeEvent(val size: VideoDimensions)

fun interface StateUpdater {
    fun apply(state: Any?): Any?
}

class ListenerSet {
    val listeners = CopyOnWriteArrayList<(Int, Any) -> Unit>()

    fun sendEvent(flag: Int, event: Any) = listeners.forEach { it(flag, event) }
}

class PeriodQueue {
    var readingPeriod: Any? = null
}

class AnalyticsCollector {
    val periodQueue = PeriodQueue()
    val listeners = ListenerSet()

    fun generateEventTime(period: MediaPeriodKey?) = EventTime(SystemClock.elapsedRealtime(), period)

    /**
     * Drops eventTime, which the media player library's collector also stores under the flag.
     */
    fun sendEvent(eventTime: EventTime, flag: Int, event: AnalyticsEvent) = listeners.sendEvent(flag, event)
}

class Player {
    val analyticsCollector = AnalyticsCollector()
    val listeners = ListenerSet()
    val outputListeners = CopyOnWriteArrayList<(OutputUpdate) -> Unit>()
    var videoOutput: Surface? = null

    fun setVideoSurface(surface: Surface?) {
        videoOutput = surface
    }
}

class PlayerListener(val player: Player)
