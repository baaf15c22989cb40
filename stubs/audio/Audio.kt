// Stand-in for the media player library's audio manager holder.
package audio

import android.media.AudioManager

object AudioManagerHolder {
    var audioManager: AudioManager? = null
}
