/*
 * Long-press targets open as new tabs: openMedia forwards only the media url to openLink, which
 * passes it to the host screen's tab manager.
 */
package app.promo;

import android.app.Activity;
import android.webkit.WebView;

import videodownloader.downloader.videoplayer.activity.HostActivity;

/** A long-pressed link or image of a page opens in a new tab. */
public class LinkHandler {

    public static void openLink(Activity activity, String url) {
        // Any other kind of activity drops the request without notice.
        if (activity instanceof HostActivity) {
            ((HostActivity) activity).tabManager.newTab(url, true);
        }
    }

    public static void openMedia(Activity activity, String linkUrl, String mediaUrl, WebView webView) {
        openLink(activity, mediaUrl);
    }
}
