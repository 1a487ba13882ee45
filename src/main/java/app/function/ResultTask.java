/*
 * Callable marker type for tasks returning R; adds no methods.
 */
package app.function;

import java.util.concurrent.Callable;

public interface ResultTask<R> extends Callable<R> {
}
