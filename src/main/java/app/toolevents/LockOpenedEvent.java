/*
 * A data-free event whose type alone signals that the lock was opened.
 */
package app.toolevents;

public class LockOpenedEvent {
}
