/*
 * Fans one event out to several listeners by calling each one in array order with the same
 * arguments.
 */
package app.events;

/**
 * Composite event listener that forwards events to multiple listeners.
 */
public class CompositeEventListener implements EventListener {
    private EventListener[] listeners;
    
    public CompositeEventListener(EventListener... listeners) {
        this.listeners = listeners;
    }
    
    @Override
    public void onEvent(int eventCode, String eventTag, String eventData) {
        // If a listener throws, the loop stops, so the listeners after it miss that event.
        for (EventListener listener : listeners) {
            listener.onEvent(eventCode, eventTag, eventData);
        }
    }
}
