/*
 * Starts the player activity on a clip file passed under the empty-string extra key and waits
 * until playback moves the seek bar. It then taps share and checks that the started intent carries
 * the same file URI under that key. A second test reads the private player field by reflection
 * before tearing the activity down, so the reference still points at the instance that must end up
 * released.
 */
package app.player2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.SeekBar;

import java.io.File;
import java.lang.reflect.Field;

import androidx.media3.exoplayer.ExoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.player.ExoMediaPlayerTest;
import videodownloader.downloader.videoplayer.R;

/** The status-video player previews a made clip (its seek bar moves) and shares the clip's URI; closed, it releases its player. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoPlayerActivity2Test {
    @Test
    public void previewsAndShares() throws Exception {
        File clip = ExoMediaPlayerTest.clip("status.mp4");
        // The extra key is the empty string, and the share intent is read back with the same key.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity2.class)
                .putExtra("", Uri.fromFile(clip));
        VideoPlayerActivity2 activity = Robolectric.buildActivity(VideoPlayerActivity2.class, intent).setup().get();
        SeekBar seekBar = activity.findViewById(R.id.seek_bar);
        // Progress above zero shows that playback has run; the assert repeats the condition in
        // case the wait stopped without meeting it.
        ExoMediaPlayerTest.advanceUntil(() -> seekBar.getProgress() > 0);
        assertTrue(seekBar.getProgress() > 0);

        activity.findViewById(R.id.share_button).performClick();
        Intent shared = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(shared);
        assertEquals(Uri.fromFile(clip), shared.getParcelableExtra(""));
    }

    @Test
    public void closingReleasesThePlayer() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity2.class)
                .putExtra("", Uri.fromFile(ExoMediaPlayerTest.clip("closed.mp4")));
        ActivityController<VideoPlayerActivity2> controller = Robolectric.buildActivity(VideoPlayerActivity2.class, intent).setup();
        // getDeclaredField needs the exact field name and throws if the field is renamed.
        Field field = VideoPlayerActivity2.class.getDeclaredField("player");
        field.setAccessible(true);
        ExoPlayer player = (ExoPlayer) field.get(controller.get());
        // Driving the full pause, stop, destroy sequence lets whichever lifecycle callback
        // releases the player run.
        controller.pause().stop().destroy();
        assertTrue(player.isReleased());
    }
}
