/*
 * Pairs a url with an int status, both held in public mutable fields.
 */
package events;

public class FetchStatusEvent {
    public String url;
    public int status;

    public FetchStatusEvent(String url, int status) {
        this.url = url;
        this.status = status;
    }
}
