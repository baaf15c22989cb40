// Stand-in for the media player library's spherical surface view.
package spherical

import android.graphics.SurfaceTexture
import android.view.Surface
import playback.PlayerListener
import java.util.concurrent.CopyOnWriteArrayList

class SurfaceTextureHost {
    var surfaceTexture: SurfaceTexture? = null
    var surface: Surface? = null
    val listeners: MutableList<PlayerListener> = CopyOnWriteArrayList()
}
