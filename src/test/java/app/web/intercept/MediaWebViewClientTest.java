/*
 * Serves an HLS master playlist from a local HttpServer, points a WebView at a page on the same
 * server, and hands a playlist URL to the client through both onLoadResource and
 * shouldInterceptRequest. The anonymous subclass enables the client and supplies the activity,
 * while page recording and media reporting do nothing. That leaves server hits and store records
 * as the only effects to observe. The assertions confirm that the page matches the keyword list,
 * that the server saw no request and that DownloadStore holds nothing for the page. tearDown stops
 * the server and clears the store, which is shared between tests.
 */
package app.web.intercept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.config2.DownloadStore;
import app.model.ValueHolder;
import app.util3.KeywordMatcher;

/**
 * The browser's client sees each request of the page. Sniffing stays off on pages of the keyword
 * list; that list is hidden strings (""), which every url contains, so here no request is fetched
 * and nothing is queued (the playlist parsers' tags are hidden too).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaWebViewClientTest {
    /**
     * Written on the server's handler thread and read on the test thread, hence the synchronized
     * list. It holds each request path the server receives.
     */
    private final List<String> served = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;

    @After
    public void tearDown() {
        server.stop(0);
        DownloadStore.getInstance().clearAll();
    }

    @Test
    public void requestsOfAListedPageAreNotSniffed() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the page
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            served.add(exchange.getRequestURI().toString());
            // A master playlist with one variant, so a fetch would give the playlist parsing
            // something to queue if sniffing ran.
            byte[] body = "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360\nlow.m3u8\n".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String page = "http://127.0.0.1:" + server.getAddress().getPort() + "/page";
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WebView web = new WebView(activity);
        // Gives the WebView the page as its address before the client is called.
        web.loadUrl(page);
        MediaWebViewClient client = new MediaWebViewClient() {
            @Override public boolean isEnabled() { return true; }
            @Override protected void recordPage(FragmentActivity fragment, String url) { }
            @Override public FragmentActivity getActivity() { return activity; }
            @Override public void reportMedia(Activity a, ArrayList<ValueHolder> pages) { }
        };
        // Both entry points a WebView uses for a subresource are called directly, with the
        // playlist on the same host as the page.
        client.onLoadResource(web, page.replace("page", "master.m3u8"));
        client.shouldInterceptRequest(web, request(page.replace("page", "master.m3u8")));

        assertTrue(KeywordMatcher.getInstance().matchesAnyKeyword(activity, page));
        // An empty list means neither call reached the server.
        assertEquals(List.of(), served);
        assertEquals(0, DownloadStore.getInstance().countRecords(page));
    }

    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return false; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
