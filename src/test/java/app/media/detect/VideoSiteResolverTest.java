/*
 * Drives the page resolver against a local server and checks the order of the listener callbacks
 * it produces, then checks how the download store holds back items queued for a page until the
 * resolver reports that page finished. tearDown clears the static listener, the running-URL state
 * and the store, because all three outlive a single test.
 */
package app.media.detect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import app.config2.DownloadStore;
import app.config2.DownloadUtils;
import download.DownloadCallbacks;
import model.MediaItem;
import model.PageRequest;

/**
 * The resolver fetches a page and runs the parser its site picks; the store holds a page's
 * sniffed items back until the resolver has finished that page. (The site patterns are hidden
 * strings, so every page reaches the parser of the hidden "story marker" branch.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoSiteResolverTest {
    private HttpServer server;
    private String pageUrl;
    /**
     * Shared by the server handler and the Recorder, so it holds HTTP requests and listener
     * callbacks in the order they happened.
     */
    private final List<String> events = new ArrayList<>();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only /watch/1 is served: a page with a title and one relative video tag.
        server.createContext("/watch/1", exchange -> {
            events.add("GET " + exchange.getRequestURI());
            byte[] page = "<html><head><title>t</title></head><body><video src='/v.mp4'></video></body></html>".getBytes();
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        pageUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/watch/1";
        // The listener is held statically (tearDown nulls DownloadCallbacks.listener), so the
        // instance made here only serves to set it.
        new DownloadCallbacks().setListener(new Recorder());
    }

    @After
    public void tearDown() {
        server.stop(0);
        DownloadCallbacks.listener = null;
        // Clears the static running-URL state so one test's page doesn't count as running in the
        // next.
        VideoSiteResolver.clearRunningUrls();
        DownloadStore.getInstance().clearAll();
    }

    @Test
    public void fetchesThePageRunsItsParserAndFinishesIt() {
        // tryParseUrl accepts the page and queues its URL; the work itself is run directly below
        // by building the service and calling onHandleWork.
        assertTrue(VideoSiteResolver.tryParseUrl(context, pageUrl, "", "t"));
        assertTrue(VideoSiteResolver.hasQueuedUrlContaining("/watch/1"));
        // The work intent names the page as both father_url and request_url, with its title.
        Intent work = new Intent().putExtra("father_url", pageUrl).putExtra("request_url", pageUrl).putExtra("title", "t");
        Robolectric.buildService(VideoSiteResolver.class).create().get().onHandleWork(work);

        // Traced: the resolver signals start, fetches the page, reports category 0, then finishes
        // with hasMedia false.
        assertEquals(List.of("start " + pageUrl, "GET /watch/1", "parsed " + pageUrl + " 0", "done " + pageUrl + " false"), events);
        // After the work the page stays marked as running, while its queued entry is gone.
        assertTrue(VideoSiteResolver.isUrlRunning(pageUrl));
        assertFalse(VideoSiteResolver.hasQueuedUrlContaining("/watch/1"));
    }

    @Test
    public void sniffedItemsWaitForTheResolverOfTheirPage() {
        MediaItem item = DownloadUtils.newResumableInfo("http://127.0.0.1/v.m3u8", pageUrl, "t", 720, 0, "");
        DownloadStore.getInstance().queue(context, item);
        // Until the resolver has finished the page, the queued item is held back and no record is
        // counted.
        assertEquals(0, DownloadStore.getInstance().countRecords(pageUrl));

        // Finishing the page with an empty item list releases the held item into the store and
        // reports it through onItemsLoaded.
        VideoSiteResolver.onParseFinished(context, pageUrl, "", new ArrayList<>(), null);
        assertEquals(List.of(item), DownloadStore.getInstance().getRecords(pageUrl));
        assertTrue(events.contains("items " + pageUrl + " 1"));

        // Once the page is finished, a new link goes straight in; a page with a running download takes none
        DownloadStore.getInstance().queue(context, DownloadUtils.newResumableInfo("http://127.0.0.1/w.m3u8", pageUrl, "t", 360, 0, ""));
        // Two records now: the released item and the new link.
        assertEquals(2, DownloadStore.getInstance().countRecords(pageUrl));
        // Setting the first item's status to 1 is what makes the page refuse the next link, so the
        // count stays at 2.
        item.setStatus(1);
        DownloadStore.getInstance().queue(context, DownloadUtils.newResumableInfo("http://127.0.0.1/x.m3u8", pageUrl, "t", 240, 0, ""));
        assertEquals(2, DownloadStore.getInstance().countRecords(pageUrl));
        // An empty URL is not a supported site.
        assertFalse(VideoSiteResolver.isSupportedUrl(context, ""));
    }

    /**
     * Turns each callback into a string in events; the labels don't follow the method names:
     * onFailed records "start" and onReport records "parsed" with the category.
     */
    private class Recorder implements DownloadCallbacks.Listener {
        @Override public void onMediaResolved(MediaItem item) { }
        @Override public void onItemsLoaded(String url, List<MediaItem> items, boolean videos) { events.add("items " + url + " " + items.size()); }
        @Override public void onRequestDone(String url, boolean hasMedia, PageRequest pageRequest) { events.add("done " + url + " " + hasMedia); }
        @Override public void onFailed(String url) { events.add("start " + url); }
        @Override public void onReport(String url, int category, String errorClass, String message) { events.add("parsed " + url + " " + category); }
        @Override public List<String> getExcludedPackages() { return null; }
        /**
         * The file name is the item's title, unchanged.
         */
        @Override public String buildFileName(MediaItem item) { return item.getTitle(); }
    }
}
