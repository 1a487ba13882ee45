/*
 * Every path ends in the same lazily built OkHttpClient, so its connection pool and timeouts (15 s
 * connect, 30 s read) are shared. Static callers use the client directly. The singleton HttpClient
 * wraps that same client, and its nested Call turns an http.HttpRequest into an okhttp3 call, then
 * turns the result back into an HttpResponse when executed.
 */
package app.net;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import http.HttpRequest;
import http.HttpResponse;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The app's one HTTP client (okhttp3). Static callers take the OkHttpClient itself; instance
 * callers (getInstance()) may also pass the http.HttpRequest wrapper and get an HttpResponse.
 */
public class HttpClient {
    private static OkHttpClient client;
    private static HttpClient instance;
    private final OkHttpClient okHttp;

    private HttpClient(OkHttpClient okHttp) {
        this.okHttp = okHttp;
    }

    /**
     * Synchronized so that two threads calling it first at the same moment still build only one
     * client.
     */
    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
        }
        return client;
    }

    /** The client for devices below Android 10: the same one here. */
    public static OkHttpClient getLegacyClient() {
        return getClient();
    }

    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            // Wraps the static client rather than building a second one.
            instance = new HttpClient(getClient());
        }
        return instance;
    }

    public okhttp3.Call newCall(Request request) {
        return okHttp.newCall(request);
    }

    public Call newCall(HttpRequest request) {
        // Unwraps the request to okhttp3's own type, so only what request() returns reaches the
        // network.
        return new Call(okHttp.newCall(request.request()));
    }

    public static class Call {
        private final okhttp3.Call call;

        Call(okhttp3.Call call) {
            this.call = call;
        }

        public HttpResponse execute() throws IOException {
            // Blocks the calling thread until the response arrives; a network failure or
            // cancellation surfaces as IOException.
            return new HttpResponse(call.execute());
        }
    }
}
