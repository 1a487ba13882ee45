/*
 * The constructor writes the same value to both public fields, but they can be changed
 * independently afterwards.
 */
package app.bus;

/** A bus message with an int code (read as code or type). */
public class EventMessage {
    public int code, type;

    public EventMessage(int code) {
        this.code = type = code;
    }
}
