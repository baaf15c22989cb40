// Stand-in for the common library's list helpers.
package collect

object ListUtils {
    fun snapshot(items: List<*>): List<*> = java.util.Collections.unmodifiableList(ArrayList(items))
}
