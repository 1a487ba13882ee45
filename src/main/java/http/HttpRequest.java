/*
 * Wraps an okhttp3 Request that is built through a fluent builder forwarding each call to okhttp's
 * Request.Builder. Only the builder creates instances, because the constructor is package-private.
 */
package http;

import okhttp3.Request;

/** A request for app.net.HttpClient: okhttp3's Request under the builder names the callers use. */
public class HttpRequest {
    private final Request request;

    HttpRequest(Request request) {
        this.request = request;
    }

    public Request request() {
        return request;
    }

    public static class HttpRequestBuilder {
        private final Request.Builder builder = new Request.Builder();

        /**
         * okhttp throws here when the url is malformed.
         */
        public HttpRequestBuilder url(String url) { builder.url(url); return this; }
        // A header whose name is a hidden (empty) string is not sent: okhttp refuses nameless headers
        public HttpRequestBuilder header(String name, String value) { if (!name.isEmpty()) builder.header(name, value); return this; }
        /**
         * Unlike header(), which replaces any value already set under that name, addHeader keeps
         * the earlier values and adds another.
         */
        public HttpRequestBuilder addHeader(String name, String value) { if (!name.isEmpty()) builder.addHeader(name, value); return this; }
        public HttpRequestBuilder get() { builder.get(); return this; }
        public HttpRequestBuilder head() { builder.head(); return this; }
        /**
         * okhttp throws at this point if no url was set.
         */
        public HttpRequest build() { return new HttpRequest(builder.build()); }
    }
}
