/*
 * A static holder for the one Listener through which found media, page results, failures and
 * reports flow. setListener stores both the listener and the calling holder in static fields, so
 * the last call wins for the whole process.
 */
package download;

import java.util.List;

import model.MediaItem;
import model.PageRequest;

/** Holds the one listener (installed by DownloadInitializer) that hears of found media and parsed pages. */
public class DownloadCallbacks {
    public static Listener listener;
    /**
     * Set only by setListener, so it stays null until a listener is installed.
     */
    public static DownloadCallbacks instance;

    public interface Listener {
        void onMediaResolved(MediaItem item);

        void onItemsLoaded(String url, List<MediaItem> items, boolean videos);

        void onRequestDone(String url, boolean hasMedia, PageRequest pageRequest);

        void onFailed(String url);

        void onReport(String url, int category, String errorClass, String message);

        List<String> getExcludedPackages();

        String buildFileName(MediaItem item);

        /** Playback-page handling is off unless a listener turns it on. */
        default boolean isEnabled() {
            return false;
        }
    }

    public void setListener(Listener listener) {
        // Callers that read the statics see null until this runs.
        instance = this;
        DownloadCallbacks.listener = listener;
    }
}
