/*
 * Checks the store's ordering by loading three items under one page key and reading back only
 * their statuses. replaceRecords takes the context, the key and the list, and getSortedRecords
 * reads the same key back.
 */
package app.config2;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import model.MediaItem;

/** A page's found items, sorted: those with a status first (highest first), then the others, newest first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadStoreTest {

    /**
     * Every item gets the same URL, and only page, status and timestamp differ, so status and time
     * are the only sort inputs.
     */
    private static MediaItem item(String page, int status, long timestamp) {
        MediaItem item = new MediaItem();
        item.setUrl("http://127.0.0.1/page.html");
        item.setPageUrl(page);
        item.setStatus(status);
        item.setTimestamp(timestamp);
        return item;
    }

    @Test
    public void itemsWithAStatusComeFirstWhateverTheirTime() {
        DownloadStore store = DownloadStore.getInstance();
        // Status 0 has the middle time, status 2 the oldest and status 1 the newest. A
        // newest-first order would give 1, 0, 2, so getting 2, 1, 0 shows that status decides
        // before time.
        store.replaceRecords(RuntimeEnvironment.getApplication(), "http://127.0.0.1/page.html",
                Arrays.asList(item("c.mp4", 0, 2), item("a.mp4", 2, 1), item("b.mp4", 1, 3)));
        List<Integer> statuses = new ArrayList<>();
        for (MediaItem item : store.getSortedRecords("http://127.0.0.1/page.html")) {
            statuses.add(item.getStatus());
        }
        assertEquals(Arrays.asList(2, 1, 0), statuses);
    }
}
