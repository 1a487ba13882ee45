/*
 * Wraps an okhttp3 Response and forwards each call to it unchanged. Being Closeable, it should be
 * closed after use, which closes the response and releases its body.
 */
package http;

import java.io.Closeable;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** A response from app.net.HttpClient: okhttp3's Response under the names the callers use. */
public class HttpResponse implements Closeable {
    private final Response response;

    public HttpResponse(Response response) {
        this.response = response;
    }

    public boolean isSuccessful() { return response.isSuccessful(); }
    public int code() { return response.code(); }
    /**
     * An okhttp body is a one-shot stream: it can be read only once.
     */
    public ResponseBody body() { return response.body(); }
    public String header(String name) { return response.header(name); }
    /**
     * Returns the given default when the response lacks the header.
     */
    public String header(String name, String defaultValue) { return response.header(name, defaultValue); }
    public Request request() { return response.request(); }

    @Override
    public void close() { response.close(); }

    @Override
    public String toString() { return response.toString(); }
}
