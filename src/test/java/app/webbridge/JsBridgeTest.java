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
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.config.RemoteConfigManager;
import app.config2.DownloadStore;
import app.media.detect.VideoSiteResolver;
import app.util3.RemoteConfig;
import download.DownloadCallbacks;
import model.MediaItem;
import model.PageRequest;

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
        RemoteConfigManager.getInstance().setConfigJson(null);
        RemoteConfig.reset();
        DownloadCallbacks.listener = null;
        VideoSiteResolver.clearRunningUrls();
        DownloadStore.getInstance().clearAll();
    }

    @Test
    public void vktItemsReachTheResolverAndTheStore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JsBridge bridge = new JsBridge(activity, new WebView(activity));
        String sources = "{\"mp4_720\":\"http://127.0.0.1/v720.mp4\",\"mp4_360\":\"http://127.0.0.1/v360.mp4\"}";
        bridge.vkt("{\"\":{\"\":{\"\":" + sources + "}}}", "{}", null, PAGE);

        ArrayList<MediaItem> found = DownloadStore.getInstance().getRecords(PAGE);
        assertEquals(2, found.size());
        assertEquals(720 + 360, found.get(0).getQuality() + found.get(1).getQuality());
        assertTrue(found.get(0).getPageUrl().startsWith("http://127.0.0.1/v"));
        assertTrue(VideoSiteResolver.isUrlRunning(PAGE));

        // A page whose download already runs is not parsed again
        found.get(0).setStatus(1);
        bridge.vkt("{\"\":{\"\":{\"\":{\"mp4_240\":\"http://127.0.0.1/v240.mp4\"}}}}", "{}", null, PAGE);
        assertEquals(2, DownloadStore.getInstance().countRecords(PAGE));
    }

    @Test
    public void hiddenPageThatFoundItemsIsNotFailedByItsTimeout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView pageView = new WebView(activity);
        JsBridge bridge = new JsBridge(activity, pageView);
        bridge.setListener(new JsBridge.ActionListener() {
            @Override public void onFinished(boolean success) { }
            @Override public void showFailure() { }
            @Override public void showEmpty() { }
            @Override public void showMessage(String message) { }
            @Override public void showLoading() { }
        });
        List<Boolean> done = new ArrayList<>();
        List<String> failedUrls = new ArrayList<>();
        new DownloadCallbacks().setListener(new DownloadCallbacks.Listener() {
            @Override public void onMediaResolved(MediaItem item) { }
            @Override public void onItemsLoaded(String url, List<MediaItem> items, boolean videos) { }
            @Override public void onRequestDone(String url, boolean hasMedia, PageRequest pageRequest) {
                done.add(hasMedia);
                if (!hasMedia) failedUrls.add(url);
            }
            @Override public void onFailed(String url) { }
            @Override public void onReport(String url, int category, String errorClass, String message) { }
            @Override public List<String> getExcludedPackages() { return null; }
            @Override public String buildFileName(MediaItem item) { return ""; }
        });
        // With a script server set, the page's id opens the hidden page and its 10 s timeout
        RemoteConfig.reset();
        RemoteConfigManager.getInstance().setConfigJson("{\"\":\"http://127.0.0.1:1/\"}");
        bridge.eat("v", "12");

        // The hidden page hands back its list of qualities; the timeout must not report a failure after it
        bridge.candy("{\"\":[{\"\":\"http://127.0.0.1/v720.mp4\"}]}");
        ShadowLooper.idleMainLooper(11, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(List.of(true), done);

        // The next page opens the hidden page again: its timeout reports that page, not the first
        pageView.loadUrl(PAGE);
        bridge.eat("v", "13");
        ShadowLooper.idleMainLooper(11, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(List.of(PAGE), failedUrls);
    }
}
