package jobs

/**
 * A job that is cancelled when its parent is cancelled.
 */
interface ChildJob : Job {
    /**
     * Called when parent is cancelled.
     */
    fun parentCancelled(parentJob: Job)
}
