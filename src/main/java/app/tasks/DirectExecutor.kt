package app.tasks

import java.util.concurrent.Executor

/**
 * An executor that performs operations directly on the current thread (inline)
 */
internal object DirectExecutor: Executor {
    override fun execute(command: Runnable) {
        command.run()
    }
}
