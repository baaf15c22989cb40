// Stand-in for the UI toolkit's scroll scope.
package gestures

fun interface ScrollScope {
    /** Returns the pixels consumed. */
    fun scrollBy(pixels: Float): Float
}
