/*
 * Holds a deferred value that is set from outside. complete and completeExceptionally both go
 * through makeCompletingOnce, and await and getCompleted cast the stored internal result back to
 * T.
 */
package jobs

/**
 * Implementation of [CompletableDeferred] on top of [JobSupport].
 */
internal class CompletableDeferredImpl<T>(parent: Job?) : JobSupport(true), CompletableDeferred<T> {
    init { initParent(parent) }

    @Suppress("UNCHECKED_CAST")
    override suspend fun await(): T = awaitInternal() as T

    override fun getCancelsParent(): Boolean = true

    @Suppress("UNCHECKED_CAST")
    override fun getCompleted(): T = getCompletedInternal() as T

    override fun completeExceptionally(exception: Throwable)
        = makeCompletingOnce(AppSettings(exception))

    override fun complete(value: T)
        = makeCompletingOnce(value)
}
