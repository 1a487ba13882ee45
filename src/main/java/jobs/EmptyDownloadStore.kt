package jobs

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Store whose context is always empty.
 */
object EmptyDownloadStore: DownloadStore {
    override fun items(): CoroutineContext
        = EmptyCoroutineContext
}
