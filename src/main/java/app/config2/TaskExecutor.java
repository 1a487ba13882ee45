/*
 * Gives the process one lazily built fixed thread pool for running posted tasks. getInstance uses
 * double-checked locking on the class, and the pool is created on the first execute call.
 */
package app.config2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {

    private static TaskExecutor instance;
    private int poolSize;
    private ExecutorService executor;

    private int resolvePoolSize() {
        // The pool size is the CPU count with a floor of 3: 2 cores give 3 and 8 give 8.
        if (poolSize <= 0) poolSize = Runtime.getRuntime().availableProcessors();
        if (poolSize <= 3) poolSize = 3;
        return poolSize;
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) instance = new TaskExecutor();
            }
        }
        return instance;
    }

    public void post(Runnable task) {
        execute(task);
    }

    public void execute(Runnable task) {
        if (executor == null) executor = Executors.newFixedThreadPool(resolvePoolSize());
        // A null task is dropped silently.
        if (task != null) executor.execute(task);
    }
}
