/*
 * Wraps one item typed as Object, so receivers must cast it.
 */
package events;

public class MediaResolvedEvent {
    public Object item;

    public MediaResolvedEvent(Object item) {
        this.item = item;
    }
}
