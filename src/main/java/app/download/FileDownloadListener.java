/*
 * Hands each download the WebView offers to DownloadStore, together with the page's url and title;
 * the user agent it is offered is not passed on.
 */
package app.download;

import android.app.Activity;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import app.config2.DownloadStore;

/** The browser's download listener: a file the page hands over joins the page's found items. */
public class FileDownloadListener implements DownloadListener {
    private final Activity activity;
    private final WebView webView;

    public FileDownloadListener(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // getUrl and getTitle are read when the callback runs, so they describe the page being
        // shown at that moment.
        DownloadStore.getInstance().addDownload(activity, url, webView.getUrl(), webView.getTitle(), contentDisposition, mimetype, contentLength);
    }
}
