// Stand-in for the coroutine and task libraries' resumable tasks.
package tasks

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

open class TaskDispatcher

/** Resumes its continuation once, in place. */
class ResumableTaskImpl(val continuation: Continuation<Any?>) {
    var resumedOn: TaskDispatcher? = null

    fun resumeOn(dispatcher: TaskDispatcher, value: Any?) {
        if (resumedOn != null) return
        resumedOn = dispatcher
        continuation.resume(value)
    }
}

fun interface SuccessListener {
    fun onSuccess(result: Any?)
}

fun interface FailureListener {
    fun onFailure(exception: Exception)
}

fun interface CancelListener {
    fun onCanceled()
}

/** A task that completes once, with a result or an exception. */
class TaskSource {
    private var value: Any? = null
    private var error: Exception? = null
    var isComplete = false
        private set
    val result get() = value
    val exception get() = error

    fun setResult(result: Any?) {
        if (!isComplete) value = result
        isComplete = true
    }

    fun setException(exception: Exception) {
        if (!isComplete) error = exception
        isComplete = true
    }
}
