/*
 * Builds a 2048-byte zero-filled file and registers only a duration for it with Robolectric's
 * metadata shadow. It then asks MediaFileActions to show the file's info dialog. The test passes
 * when the latest dialog is showing, although no width or height metadata exists.
 */
package app.dialogs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import media.VideoItem;

/** A file's info sheet shows for a file that has a duration but no picture size, such as a sound file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaFileActionsTest {
    @Test
    public void infoOfAFileWithoutAPictureSizeShows() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File file = new File(activity.getFilesDir(), "talk.m4a");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        // The data source must be built from the same activity and file URI that the code under
        // test reads, or the shadow finds no duration. 61000 is in milliseconds, just over a
        // minute.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(activity, Uri.fromFile(file)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "61000");
        VideoItem item = new VideoItem();
        item.file = file;
        // info is set to an empty Details object rather than left null.
        item.info = new VideoItem.Details();

        MediaFileActions.showFileInfoDialog(activity, item);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
