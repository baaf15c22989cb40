// Stand-in for the UI toolkit's material ripple and its composition locals.
package material

import graphics.ColorProducer
import graphics.ColorValue
import nodes.LocalConsumer
import nodes.NodeLocal

interface UiCallback

class RippleConfiguration(val color: Long = 16L)

object RippleLocals {
    val configurationLocal = NodeLocal { RippleConfiguration() }
}

object ContentLocals {
    val contentColorLocal = NodeLocal { ColorValue(0xFF000000L shl 32) }
}

class RippleNode(val colorProducer: ColorProducer, override val locals: Map<NodeLocal, Any?> = emptyMap()) : LocalConsumer
