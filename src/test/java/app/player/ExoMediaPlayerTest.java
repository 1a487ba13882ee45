/*
 * Plays a bundled clip and a garbage file through the media3-backed player, with helpers that
 * other tests reuse: clip copies the test resource into the app's files folder, and advance and
 * advanceUntil interleave real sleeps with steps of Robolectric's main-looper clock, so the
 * player's own thread and its main-thread callbacks both make progress.
 */
package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.base.BasePlayer;

/** The media3-backed player plays a made file to its end, and reports a file it can't read as an error. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExoMediaPlayerTest {
    /**
     * Filled by the listener that play sets; only completion and error are recorded.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * The listener is attached before setDataSource and prepare; playback then begins without a
     * start() call, as playsToTheEnd shows by seeing the position move.
     */
    private ExoMediaPlayer play(File file) {
        Application app = RuntimeEnvironment.getApplication();
        ExoMediaPlayer player = new ExoMediaPlayer(app);
        player.setEventListener(new BasePlayer.EventListener() {
            public void onCompletion(BasePlayer p) { events.add("completion"); }
            public void onInfo(BasePlayer p, int what, int extra) { }
            public void onError(BasePlayer p, int what, int extra) { events.add("error"); }
            public void onVideoSizeChanged(BasePlayer p, int w, int h, int a, int b) { }
            public void onBufferingEnd(BasePlayer p) { }
        });
        player.setDataSource(app, Uri.fromFile(file), null);
        player.prepare(app);
        return player;
    }

    public static File clip(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (InputStream in = ExoMediaPlayerTest.class.getResourceAsStream("/media/clip.mp4")) {
            // Files.copy throws if the target already exists, so each name can be used only once
            // per test; callers pass distinct names.
            Files.copy(in, file.toPath());
        }
        return file;
    }

    public static void advance(int millis) throws InterruptedException {
        // Whole 250 ms slices only: advance(1000) sleeps 50 ms and moves the clock 250 ms four
        // times; a remainder under 250 is dropped, so advance(100) does nothing.
        for (int i = 0; i < millis / 250; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        }
    }

    /** Lets the player's thread work (real time) while the clock moves, until the condition holds or 10 s of waiting pass. */
    public static void advanceUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of a 50 ms sleep, about 10 s, with 100 ms of looper time per round;
        // it returns quietly on timeout, so callers assert the condition afterwards.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void playsToTheEnd() throws Exception {
        ExoMediaPlayer player = play(clip("clip.mp4"));
        advanceUntil(() -> player.getCurrentPosition() > 0);
        assertTrue(player.isPlaying());
        assertTrue(player.getCurrentPosition() > 0);
        // The bundled clip reports a duration of 3000 ms.
        assertEquals(3000, player.getDuration());
        player.pause();
        advance(500);
        // The position is read only after 500 ms of paused time, and it must then stay unchanged
        // across another second.
        long paused = player.getCurrentPosition();
        advance(1000);
        assertEquals(paused, player.getCurrentPosition());
        player.start();
        advanceUntil(() -> events.contains("completion"));
        assertTrue(events.contains("completion"));
        player.release();
    }

    @Test
    public void unreadableFileIsAnError() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "broken.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Plain text under an .mp4 name, which the player can't read, so onError fires.
            out.write("not a video".getBytes());
        }
        play(file);
        advanceUntil(() -> events.contains("error"));
        assertTrue(events.contains("error"));
    }
}
