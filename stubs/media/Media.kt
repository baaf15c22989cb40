// Stand-in for the media player library's common value types.
package media

data class VideoDimensions(val width: Int, val height: Int)
