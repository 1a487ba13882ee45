/*
 * An event that carries the position of the tab to switch to.
 */
package app.toolevents;

public class SwitchTabEvent {
    public int position;

    public SwitchTabEvent(int position) {
        this.position = position;
    }
}
