/*
 * A field-less event type, so its arrival alone is the message.
 */
package rating;

public class StoreOpenFailedEvent {
}
