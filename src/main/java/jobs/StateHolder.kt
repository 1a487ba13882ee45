package jobs

/**
 * Wraps the state of an incomplete job.
 */
internal class StateHolder(@JvmField val state: Incomplete)
