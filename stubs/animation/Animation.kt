// Stand-in for the UI toolkit's animation states and decay spec.
package animation

class AnimationState(var value: Float, var velocity: Float)

object AnimationStates {
    fun create(initialValue: Float, initialVelocity: Float, mask: Int) = AnimationState(initialValue, initialVelocity)
}

/** Exponential decay with friction -4.2 x [frictionMultiplier]; ends below [absVelocityThreshold]. */
class DecayAnimationSpec(val frictionMultiplier: Float = 1f, val absVelocityThreshold: Float = 0.1f)
