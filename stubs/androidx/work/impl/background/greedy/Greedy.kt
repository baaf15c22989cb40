// Stand-in for AndroidX WorkManager's greedy scheduler time limiter.
package androidx.work.impl.background.greedy

import androidx.work.impl.StartStopToken

class TimeLimiter(val stopWork: (StartStopToken) -> Unit) {
    companion object {
        fun a(limiter: TimeLimiter, token: StartStopToken) = limiter.stopWork(token)
    }
}
