// Stand-in for the UI toolkit's colours; 16L is the unspecified colour.
package graphics

fun interface ColorProducer {
    fun produceColor(): Long
}

class ColorValue(val value: Long)
