/*
 * Handles the WebChromeClient events for one browser tab (a BrowserView) and forwards them to the
 * hosting HostActivity. Window open/close, fullscreen custom views, file choosing, progress and
 * title changes all become calls on that activity. Favicons are also cached to disk on a
 * TaskExecutor thread. The cache check is keyed on a static last-seen host shared by every
 * instance.
 */
package videodownloader.downloader.videoplayer.view;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;

import app.config2.TaskExecutor;

import app.res.LayoutRes;
import app.res.StringResolver;

import videodownloader.downloader.videoplayer.activity.HostActivity;

import app.util3.CommonUtils;
import app.util3.KeywordMatcher;

import app.web.intercept.AppWebChromeClient;

public class BrowserChromeClient extends AppWebChromeClient {

    private final HostActivity activity;
    private final BrowserView browserView;

    BrowserChromeClient(HostActivity activity, BrowserView browserView) {
        super(activity);
        this.activity = activity;
        this.browserView = browserView;
    }

    /**
     * Shared by all tabs, so only a change of host triggers a write. For example, icons from
     * a.com, a.com, b.com, a.com produce three writes.
     */
    private static String lastIconHost;

    /**
     * Returns early for a null icon or URL, or for a URL with no host. Otherwise it records the
     * host and hands the write to the executor, off the caller's thread.
     */
    private void saveIconIfNew(String url, Bitmap icon) {
        if (icon == null || url == null) {
            return;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return;
        }
        if (TextUtils.equals(host, lastIconHost)) {
            return;
        }
        lastIconHost = host;
        TaskExecutor.getInstance().post(() -> writeIconToCache(host, icon));
    }

    private void writeIconToCache(String host, Bitmap icon) {
        FileOutputStream out = null;
        try {
            // The file name is the host's hashCode plus a resolved suffix, so hosts with equal
            // hash codes map to the same cache file.
            String name = host.hashCode() + StringResolver.resolve("", "");
            out = new FileOutputStream(new File(activity.getCacheDir(), name));
            // PNG is lossless, so the quality value 100 does not change the output.
            icon.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            // Runs whether or not the write failed, so the stream is closed on both paths.
            // Exceptions are only printed.
            CommonUtils.closeQuietly(out);
        }
    }

    @Override
    public void onCloseWindow(WebView window) {
        activity.closeWindow(browserView);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // Popups without a user gesture are refused for an existing tab. Returning false tells
        // WebView no new window is created.
        if (browserView != null && !isUserGesture) {
            return false;
        }
        String url = view.getUrl();
        // Pages whose URL matches a configured host also cannot open new windows.
        if (KeywordMatcher.getInstance().containsConfigHost(activity, url)) {
            return false;
        }
        // Returning true commits to delivering a WebView through resultMsg, which the activity
        // does in openNewWindow.
        activity.openNewWindow(resultMsg, browserView);
        return true;
    }

    @Override
    public void onHideCustomView() {
        activity.exitCustomView();
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        // Only the selected tab drives the shared progress indicator. Background tabs still reach
        // the pending-reload reset below.
        if (browserView.isSelected()) {
            activity.setProgressValue(progress);
        }
        if (progress == 100) {
            browserView.setPendingReload(false);
        }
        super.onProgressChanged(view, progress);
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        activity.refreshTabs(browserView);
        // The tab list is refreshed on every icon; the disk write is skipped if the host is
        // unchanged.
        saveIconIfNew(view.getUrl(), icon);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        activity.refreshTabs(browserView);
        if (view != null && view.getUrl() != null) {
            activity.updateTitle(title, view.getUrl());
        }
        super.onReceivedTitle(view, title);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {
        // Returning true means the activity now owns filePathCallback and must complete it.
        activity.openFileChooser(filePathCallback);
        return true;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback cb) {
        activity.showCustomView(view, cb);
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback cb) {
        activity.showCustomViewWithOrientation(view, cb, requestedOrientation);
    }

    @Override
    public android.graphics.Bitmap getDefaultVideoPoster() {
        // A 1x1 ARGB pixel with value 0 is fully transparent, so no poster image is visible before
        // playback.
        return android.graphics.Bitmap.createBitmap(new int[]{0}, 1, 1, android.graphics.Bitmap.Config.ARGB_8888);
    }

    @Override
    public android.view.View getVideoLoadingProgressView() {
        return android.view.LayoutInflater.from(activity)
                .inflate(LayoutRes.VIDEO_LOADING_PROGRESS, null);
    }
}
