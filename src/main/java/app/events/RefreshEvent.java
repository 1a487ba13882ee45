/*
 * Carries an int in a public field; either constructor may be used.
 */
package app.events;

/** Lists and badges reload; type is the media type to reload (0 when not given). */
public class RefreshEvent {
    public int type;

    public RefreshEvent() {
    }

    public RefreshEvent(int type) {
        this.type = type;
    }
}
