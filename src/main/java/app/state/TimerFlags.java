/*
 * One global switch, false until set, read by every tab.
 */
package app.state;

/** When set, a paused tab keeps its page timers running. */
public class TimerFlags {
    public static boolean enabled;
}
