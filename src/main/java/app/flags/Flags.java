/*
 * Holds one process-wide switch in a static field that any caller can read or set.
 */
package app.flags;

/** A rating prompt is pending (FlagChecker shows it once). */
public class Flags {
    public static boolean pendingPrompt;
}
