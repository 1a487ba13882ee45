/*
 * An event carrying a url and a main-frame flag, both set at construction but public and
 * reassignable.
 */
package requests;

public class HttpForbiddenEvent {
    public String url;
    public boolean mainFrame;

    public HttpForbiddenEvent(String url, boolean mainFrame) {
        this.url = url;
        this.mainFrame = mainFrame;
    }
}
