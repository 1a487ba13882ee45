package jobs

// ------------------------ CompletableDeferred ------------------------

/**
 * Creates an instance of [Deferred] which is already completed with the given [value].
 */
public fun <T> completedDeferred(value: T): CompletableDeferred<T> {
    return CompletableDeferredImpl<T>(null).apply { complete(value) }
}

/**
 * Creates a [CompletableDeferred] instance.
 *
 * @param parent an optional parent job.
 */
public fun <T> CompletableDeferred(parent: Job? = null): CompletableDeferred<T> = CompletableDeferredImpl(parent)

/**
 * Completes this [CompletableDeferred] with a given [result], successfully or exceptionally.
 */
public fun <T> CompletableDeferred<T>.completeWith(result: Result<T>): Boolean {
    return result.fold(this::complete, this::completeExceptionally)
}
