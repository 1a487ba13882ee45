/*
 * Callback type that receives an event as an integer code, a tag string and a data string.
 */
package app.events;

public interface EventListener {
    void onEvent(int eventCode, String eventTag, String eventData);
}
