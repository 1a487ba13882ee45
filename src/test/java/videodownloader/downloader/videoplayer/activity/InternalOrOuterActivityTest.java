/*
 * Checks storage choice: given two storage paths, picking the outer option and confirming it saves
 * that folder. The next download record built by AndroidUtils then carries that folder as its save
 * directory.
 */
package videodownloader.downloader.videoplayer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.res.StringResolver;
import app.res.ViewIds;
import app.util3.AndroidUtils;

/** Choosing the SD card (and confirming) makes it the folder the next download is saved to. */
@RunWith(RobolectricTestRunner.class)
public class InternalOrOuterActivityTest {
    @Test
    public void theChosenCardTakesTheNextDownload() {
        Application app = RuntimeEnvironment.getApplication();
        // A folder inside the app's files directory serves as the card path. The assertion on
        // mkdirs means it did not exist before the test.
        File card = new File(app.getFilesDir(), "card");
        assertTrue(card.mkdirs());
        Intent intent = new Intent(app, InternalOrOuterActivity.class)
                .putStringArrayListExtra(StringResolver.resolve("", ""), new ArrayList<>(List.of(app.getCacheDir().getPath(), card.getPath())));
        InternalOrOuterActivity activity = Robolectric.buildActivity(InternalOrOuterActivity.class, intent).setup().get();
        activity.findViewById(ViewIds.OUTER_BUTTON).performClick();
        // The choice is stored only once the confirm dialog's action is clicked, not on the first
        // button.
        ShadowDialog.getLatestDialog().findViewById(ViewIds.confirmAction).performClick();

        // Confirming also closes the chooser screen.
        assertTrue(activity.isFinishing());
        // buildRecord reads the stored choice, so a record built with no folder of its own is
        // saved to the card path.
        assertEquals(card.getPath(), AndroidUtils.buildRecord(app, "http://127.0.0.1/v.mp4", "", 2, "v.mp4").getSaveDir());
    }
}
