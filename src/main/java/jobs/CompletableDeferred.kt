package jobs

public interface CompletableDeferred<T>: Deferred<T> {
    /**
     * Completes this instance exceptionally.
     */
    public fun completeExceptionally(exception: Throwable): Boolean

    /**
     * Completes this instance successfully with a given [value].
     */
    public fun complete(value: T): Boolean
}
