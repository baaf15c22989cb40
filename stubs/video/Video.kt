// Stand-in for the media player library's video renderer and its event dispatcher.
package video

import android.os.Handler
import app.async.DispatchRunnable
import media.VideoDimensions
import playback.PlayerListener

class VideoEventDispatcher(val handler: Handler?, val listener: PlayerListener) {
    fun videoSizeChanged(size: VideoDimensions) {
        val task = DispatchRunnable(4, this, size)
        if (handler == null) task.run() else handler.post(task)
    }
}

class VideoRenderer(val eventDispatcher: VideoEventDispatcher)
