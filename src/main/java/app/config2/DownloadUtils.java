/*
 * Factory helpers that build MediaItem objects through one shared newItem, plus two small parsers
 * for urls and response headers. newItem crosses its arguments: the link goes into pageUrl, the
 * page goes into url, and the title fills both title and reference. The resumable and download
 * variants add their own fields on top, and the shorter overloads pass "" as extra.
 */
package app.config2;

import android.text.TextUtils;

import http.HttpResponse;
import model.MediaItem;

/**
 * Builds the store's media items. An item is keyed by the page it was found on (getUrl()) and
 * carries its media link in getPageUrl() (DownloadStore dedupes on it).
 */
public class DownloadUtils {

    /** A stream item (HLS/DASH variant or progressive file) that the engine may resume. */
    public static MediaItem newResumableInfo(String link, String pageUrl, String title, int quality, int durationMs, String cover) {
        return newResumableInfoWithExtra(link, pageUrl, title, quality, durationMs, cover, "");
    }

    public static MediaItem newResumableInfoWithExtra(String link, String pageUrl, String title, int quality, int durationMs, String cover, String extra) {
        MediaItem item = newItem(link, pageUrl, title);
        item.setQuality(quality);
        item.setDuration(durationMs);
        item.setCover(cover);
        item.setExtra(extra);
        item.setResumable(true);
        return item;
    }

    /** A file of the given kind (FileTypes' numbers) and content type. */
    public static MediaItem newDownloadInfo(String link, String pageUrl, int kind, String contentType, String title) {
        return newDownloadInfo(link, pageUrl, kind, contentType, title, "");
    }

    public static MediaItem newDownloadInfo(String link, String pageUrl, int kind, String contentType, String title, String extra) {
        MediaItem item = newItem(link, pageUrl, title);
        item.setExtra(extra);
        item.setType(kind);
        // The same number is written to both type and kind.
        item.setKind(kind);
        item.setContentType(contentType);
        return item;
    }

    private static MediaItem newItem(String link, String pageUrl, String title) {
        MediaItem item = new MediaItem();
        item.setUrl(pageUrl);
        item.setPageUrl(link);
        item.setTitle(title);
        item.setReference(title);
        return item;
    }

    /** "scheme://host[:port]" of a url, or "" when it has none. */
    public static String extractHost(String url) {
        if (TextUtils.isEmpty(url)) return "";
        int start = url.indexOf("://");
        if (start < 0) return "";
        int end = url.indexOf('/', start + 3);
        return end < 0 ? url : url.substring(0, end);
    }

    /** Total length from a 206 response's "Content-Range: bytes a-b/total", else its Content-Length, else -1. */
    public static long parseRangeEnd(HttpResponse response) {
        try {
            String range = response.header("Content-Range");
            if (range != null && range.contains("/")) {
                return Long.parseLong(range.substring(range.lastIndexOf('/') + 1).trim());
            }
            // Content-Length is used only when no Content-Range with a '/' is present. A
            // non-numeric value throws and also ends as -1.
            return Long.parseLong(response.header("Content-Length", "-1"));
        } catch (Exception e) {
            return -1;
        }
    }
}
