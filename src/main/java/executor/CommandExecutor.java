/*
 * A single-method abstraction over the command runner, so callers depend only on this interface
 * and the callback type.
 */
package executor;

import com.arthenica.mobileffmpeg.ExecuteCallback;

/** Runs a converter command and reports its return code to the callback. */
public interface CommandExecutor {
    void execute(String command, ExecuteCallback callback);
}
