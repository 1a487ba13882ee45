/*
 * Static helpers: filtering returns a new list, while sorting reorders the given list in place.
 */
package app.dialogs;

import android.content.Context;
import android.text.format.DateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import model.VideoItem;

/** Rows of the delete-videos grid: the ones still on disk, largest first, and their duration text. */
public final class VideoUtils {
    private VideoUtils() {
    }

    /** The rows whose file still exists (header rows are kept). */
    public static List<VideoItem> filterVisible(List<VideoItem> items) {
        ArrayList<VideoItem> visible = new ArrayList<>();
        for (VideoItem item : items) {
            // Header rows skip the disk check; a non-header row with a null path would make new
            // File throw.
            if (item.header || new File(item.path).exists()) visible.add(item);
        }
        return visible;
    }

    /** Largest first. */
    public static void sortVideos(List<VideoItem> items) {
        // Collections.sort is stable, so rows of equal size keep their relative order.
        Collections.sort(items, (a, b) -> Long.compare(b.size, a.size));
    }

    public static String formatDuration(Context context, long millis) {
        // Truncates to whole seconds: 125,900 ms gives 125 s, shown as "02:05".
        return DateUtils.formatElapsedTime(millis / 1000);
    }
}
