package jobs

/**
 * State of a job that has not completed yet.
 */
interface Incomplete {
    val isActive: Boolean
    fun list(): JobList
}
