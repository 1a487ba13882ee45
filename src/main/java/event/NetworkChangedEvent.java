/*
 * A marker event with no fields; receivers can act only on its type.
 */
package event;

public class NetworkChangedEvent {
}
