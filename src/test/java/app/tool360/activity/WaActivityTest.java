/*
 * Fills the first status folder with four copied files, builds the status saver's home screen, and
 * follows two of them into the picture and video screens to press save; a third test feeds a PNG
 * through a content URI to the picture screen under native graphics.
 */
package app.tool360.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import app.player.ExoMediaPlayerTest;
import app.player2.WaBaseActivity;
import app.util3.FileUtils;
import videodownloader.downloader.videoplayer.R;

/** The status saver lists the status folder's pictures and videos, opens each in its screen, and saves them. */
@RunWith(RobolectricTestRunner.class)
public class WaActivityTest {
    private static Uri place(String name) throws Exception {
        // Files go into the first of the status folders, which mkdirs creates if it is missing.
        File folder = WaBaseActivity.statusFolders()[0];
        folder.mkdirs();
        File file = new File(folder, name);
        // Every placed file holds the same mp4 data, so the screen openStatus picks below depends
        // only on the file's name.
        Files.copy(ExoMediaPlayerTest.clip(name).toPath(), file.toPath());
        return Uri.fromFile(file);
    }

    @Test
    public void listsOpensAndSaves() throws Exception {
        Uri image = place("a.jpg");
        place("b.png");
        Uri video = place("c.mp4");
        place("d.mp4");
        WaActivity home = Robolectric.setupActivity(WaActivity.class);
        ViewGroup grid = home.findViewById(R.id.wa_grid);
        // One grid child for each placed file: two pictures and two videos.
        assertEquals(4, grid.getChildCount());
        assertEquals(View.GONE, home.findViewById(R.id.wa_empty).getVisibility());

        home.openStatus(image);
        // The started intent is only inspected; the target screen is then built from it by hand.
        Intent opened = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(WaImagActivity.class.getName(), opened.getComponent().getClassName());
        Robolectric.buildActivity(WaImagActivity.class, opened).setup().get().findViewById(R.id.wa_save_button).performClick();
        home.openStatus(video);
        Intent played = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(WaVideoActivity.class.getName(), played.getComponent().getClassName());
        Robolectric.buildActivity(WaVideoActivity.class, played).setup().get().findViewById(R.id.wa_save_button).performClick();

        // Both saved files land under FileUtils.getStorageDirectory with their original names.
        File downloads = new File(FileUtils.getStorageDirectory(home));
        assertTrue(new File(downloads, "a.jpg").exists());
        assertTrue(new File(downloads, "c.mp4").exists());
    }

    @Test
    public void noStatusShowsTheEmptyState() {
        WaActivity home = Robolectric.setupActivity(WaActivity.class);
        // Nothing is placed in the status folder here, so the empty-state view shows.
        assertEquals(View.VISIBLE, home.findViewById(R.id.wa_empty).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureFromTheGrantedFolderShows() throws Exception {
        // This URI is served by the stream supplier registered below on the shadow content
        // resolver.
        Uri uri = Uri.parse("content://statuses/document/a.png");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        WaImagActivity screen = Robolectric.buildActivity(WaImagActivity.class,
                new Intent().putExtra(WaBaseActivity.EXTRA_URI, uri)).setup().get();
        ImageView image = screen.findViewById(R.id.wa_image);
        // The picture arrives asynchronously, so this polls up to 100 times at 20 ms, about 2 s,
        // idling the looper to deliver it.
        for (int i = 0; i < 100 && !(image.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // A width of 40 matches the bitmap built above, so the decoded picture, not a placeholder,
        // is shown.
        assertEquals(40, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }
}
