// Stand-in for the coroutine and task libraries' resumable tasks.
package tasks

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

interface ResumableTask

open class TaskDispatcher

/** Resumes its continuation once, in place. */
class ResumableTaskImpl(val continuation: Continuation<Any?>) : ResumableTask {
    var resumedOn: TaskDispatcher? = null

    fun resumeOn(dispatcher: TaskDispatcher, value: Any?) {
        if (resumedOn != null) return
        resumedOn = dispatcher
        continuation.resume(value)
    }
}
