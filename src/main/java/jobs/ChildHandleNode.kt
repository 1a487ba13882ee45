package jobs

/**
 * Links [childJob] to its parent: failures of the child go to the parent job,
 * and the child is told through [ChildJob.parentCancelled] when the parent finishes.
 */
internal class ChildHandleNode(@JvmField val childJob: ChildJob): JobNode(), ChildHandle {
    override fun childCancelled(cause: Throwable): Boolean = job().onChildException(cause)
    override val parent: Job? get() = job()

    override fun isInternal(): Boolean = true
    override fun invoke(cause: Throwable?)
            = childJob.parentCancelled(job())
}
