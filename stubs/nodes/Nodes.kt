// Stand-in for the UI toolkit's node-local values.
package nodes

class NodeLocal(val default: () -> Any?)

interface LocalConsumer {
    val locals: Map<NodeLocal, Any?>
}

object NodeLocals {
    fun currentValueOf(node: LocalConsumer, local: NodeLocal) = if (local in node.locals) node.locals[local] else local.default()
}
