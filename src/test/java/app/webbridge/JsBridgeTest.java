/*
 * Builds a JsBridge on a fresh activity and WebView, calls its vkt command with JSON whose nested
 * keys are empty strings, and reads what ended up in DownloadStore for the page. A second call,
 * made after an item is marked as running, must add nothing. tearDown clears the resolver's
 * running set and the store, both static state shared between tests.
 */
package app.webbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import app.config2.DownloadStore;
import app.media.detect.VideoSiteResolver;
import model.MediaItem;

/**
 * A command of the page script reaches the bridge, its parser walks the JSON, and the items reach
 * the resolver, which hands them to the store. (The parser's keys are hidden strings, i.e. "", so
 * the JSON is made to fit: its keys are "".)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsBridgeTest {
    private static final String PAGE = "http://127.0.0.1/watch/2";

    @After
    public void tearDown() {
        VideoSiteResolver.clearRunningUrls();
        DownloadStore.getInstance().clearAll();
    }

    @Test
    public void vktItemsReachTheResolverAndTheStore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JsBridge bridge = new JsBridge(activity, new WebView(activity));
        // Two sources whose keys carry the heights 720 and 360, which show up as the items'
        // quality.
        String sources = "{\"mp4_720\":\"http://127.0.0.1/v720.mp4\",\"mp4_360\":\"http://127.0.0.1/v360.mp4\"}";
        bridge.vkt("{\"\":{\"\":{\"\":" + sources + "}}}", "{}", null, PAGE);

        ArrayList<MediaItem> found = DownloadStore.getInstance().getRecords(PAGE);
        assertEquals(2, found.size());
        // The sum 720 + 360 = 1080 checks both heights without relying on the order of the items.
        assertEquals(720 + 360, found.get(0).getQuality() + found.get(1).getQuality());
        assertTrue(found.get(0).getPageUrl().startsWith("http://127.0.0.1/v"));
        assertTrue(VideoSiteResolver.isUrlRunning(PAGE));

        // A page whose download already runs is not parsed again
        found.get(0).setStatus(1);
        bridge.vkt("{\"\":{\"\":{\"\":{\"mp4_240\":\"http://127.0.0.1/v240.mp4\"}}}}", "{}", null, PAGE);
        // Still 2: the 240p source of the second call was not added.
        assertEquals(2, DownloadStore.getInstance().countRecords(PAGE));
    }
}
