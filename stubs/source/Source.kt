// Stand-in for the media player library's media source ids.
package source

data class MediaPeriodKey(val uid: Any?)
