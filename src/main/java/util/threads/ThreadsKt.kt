/*
 * Builds a thread that runs block, applies each non-default option and starts it unless start is
 * false.
 */
package util.threads

fun startThread(
    start: Boolean = true,
    isDaemon: Boolean = false,
    contextClassLoader: ClassLoader? = null,
    name: String? = null,
    priority: Int = -1,
    block: () -> Unit,
): Thread {
    val thread = object : Thread() {
        override fun run() { block() }
    }
    if (isDaemon) thread.isDaemon = true
    // The default of -1 and other non-positive values leave the thread's inherited priority.
    if (priority > 0) thread.priority = priority
    if (name != null) thread.name = name
    if (contextClassLoader != null) thread.contextClassLoader = contextClassLoader
    if (start) thread.start()
    return thread
}
