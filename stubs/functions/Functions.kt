// Stand-in for the UI toolkit's function types.
package functions

fun interface StepCallback {
    operator fun invoke(delta: Float)
}
