// Stand-in for the UI toolkit's position calculator.
package layout

fun interface PositionCalculator {
    fun screenToLocal(positionOnScreen: Long): Long
}
