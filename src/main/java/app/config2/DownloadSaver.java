/*
 * save only sets the item's timestamp to the current wall-clock time in milliseconds; it stores
 * nothing itself.
 */
package app.config2;

import android.content.Context;

import model.MediaItem;

/** Stamps a newly found item with the time it was found (the store sorts by it). */
public class DownloadSaver {
    public void save(Context context, MediaItem item) {
        item.setTimestamp(System.currentTimeMillis());
    }
}
