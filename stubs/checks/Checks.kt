// Stand-in for the common library's precondition checks.
package checks

object Checks {
    fun checkArgument(expression: Boolean) = require(expression)
}
