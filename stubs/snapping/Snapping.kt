// Stand-in for the UI toolkit's snap fling animations.
package snapping

import animation.AnimationState
import animation.DecayAnimationSpec
import functions.StepCallback
import gestures.ScrollScope
import kotlin.math.abs
import kotlin.math.exp

interface ApproachAnimation {
    suspend fun approachAnimation(scope: ScrollScope, offset: Float, velocity: Float, onAnimationStep: StepCallback): AnimationResult
}

class AnimationResult(val remainingOffset: Float, val currentAnimationState: AnimationState)

object SnapAnimations {
    /** Scrolls in 16 ms decay frames until the target, the end of the decay, or a scroll cut short. */
    suspend fun animateDecay(
        scope: ScrollScope, targetOffset: Float, offset: Float, state: AnimationState,
        spec: DecayAnimationSpec, onAnimationStep: StepCallback
    ): AnimationResult {
        val friction = 4.2f * spec.frictionMultiplier
        // Steps a fixed 16 ms, where the UI toolkit's decay advances by each frame's real time.
        val decay = exp(-friction * 0.016f)
        var scrolled = 0f
        while (abs(state.velocity) >= spec.absVelocityThreshold && abs(scrolled) < abs(targetOffset)) {
            var delta = state.velocity / friction * (1 - decay)
            if (abs(scrolled + delta) > abs(targetOffset)) delta = targetOffset - scrolled
            val consumed = scope.scrollBy(delta)
            onAnimationStep(consumed)
            scrolled += consumed
            state.value += consumed
            state.velocity *= decay
            if (abs(delta - consumed) > 0.5f) break
        }
        return AnimationResult(targetOffset - scrolled, state)
    }
}
