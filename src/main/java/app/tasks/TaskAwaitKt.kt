/*
 * Lets a coroutine wait for a Play services Task. A task that is already complete returns or
 * throws at once. Otherwise the coroutine suspends until a completion listener resumes it with the
 * result, the exception, or a cancellation.
 */
package app.tasks

import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * No token source is passed, so cancelling the awaiting coroutine does not cancel the task.
 */
suspend fun <T> Task<T>.await(): T = awaitCancellable(cancellationTokenSource = null)

private suspend fun <T> Task<T>.awaitCancellable(cancellationTokenSource: CancellationTokenSource?): T {
    // Fast-path: don't suspend if the task is already completed
    if (isComplete) {
        val t = exception
        // The exception is checked before isCanceled, so a failed task throws its own exception.
        return if (t != null) {
            throw t
        } else if (isCanceled) {
            throw CancellationException("Task $this was cancelled normally.")
        } else {
            result
        }
    }

    return suspendCancellableCoroutine { cont: CancellableContinuation<T> ->
        addOnCompleteListener(DirectExecutor, OnCompleteListener { task ->
            val exception = task.exception
            if (exception != null) {
                cont.resumeWithException(exception)
            } else {
                if (task.isCanceled) {
                    // A cancelled task cancels the continuation, so the awaiting coroutine
                    // receives a CancellationException.
                    cont.cancel()
                } else {
                    @Suppress("UNCHECKED_CAST")
                    cont.resume(task.result as T)
                }
            }
        })
        // Cancellation passes from the coroutine to the task only when a token source is supplied.
        if (cancellationTokenSource != null) {
            cont.invokeOnCancellation {
                cancellationTokenSource.cancel()
            }
        }
    }
}
