package jobs

/**
 * Incomplete state that is not active and holds the given [JobList].
 */
internal class JobListIncomplete(private val jobList: JobList) : Incomplete {
    override val isActive: Boolean get() = false
    override fun list(): JobList = jobList

    override fun toString(): String = super.toString()
}
