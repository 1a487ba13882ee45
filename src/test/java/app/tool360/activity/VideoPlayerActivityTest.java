/*
 * Launches the playlist player with two copies of the bundled clip as PlaylistItem extras and lets
 * time pass with the player-test helpers, checking the title, the seek bar's progress across pause
 * and resume, and the move to the second item.
 */
package app.tool360.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.view.menu.PlaylistItem;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.player.ExoMediaPlayerTest;
import videodownloader.downloader.videoplayer.R;

/** The player plays the intent's playlist: the first clip advances, pauses on its button, and the second follows it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoPlayerActivityTest {
    /**
     * Each item gets its own copied file, since clip refuses to overwrite; only uri and title are
     * set.
     */
    private static PlaylistItem item(String name) throws Exception {
        PlaylistItem item = new PlaylistItem();
        item.uri = Uri.fromFile(ExoMediaPlayerTest.clip(name + ".mp4")).toString();
        item.title = name;
        return item;
    }

    @Test
    public void playsThePlaylistInTurn() throws Exception {
        ArrayList<PlaylistItem> playlist = new ArrayList<>();
        playlist.add(item("first"));
        playlist.add(item("second"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putParcelableArrayListExtra("", playlist);
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        SeekBar seekBar = activity.findViewById(R.id.player_seek_bar);
        TextView title = activity.findViewById(R.id.player_title);
        ExoMediaPlayerTest.advanceUntil(() -> seekBar.getProgress() > 0);
        assertEquals("first", title.getText().toString());

        // The first click pauses; advance then moves 1000 ms in four 250 ms steps, after which the
        // progress must stay put.
        activity.findViewById(R.id.play_pause_button).performClick();
        ExoMediaPlayerTest.advance(1000);
        int paused = seekBar.getProgress();
        ExoMediaPlayerTest.advance(1000);
        assertEquals(paused, seekBar.getProgress());

        // The second click resumes; once the 3 s clip runs out, the player moves on to the next
        // item within advanceUntil's roughly 10 s of waiting.
        activity.findViewById(R.id.play_pause_button).performClick();
        ExoMediaPlayerTest.advanceUntil(() -> "second".contentEquals(title.getText()));
        assertEquals("second", title.getText().toString());
        // The controls are visible when the second item is playing.
        assertTrue(activity.findViewById(R.id.player_controls).isShown());
    }
}
