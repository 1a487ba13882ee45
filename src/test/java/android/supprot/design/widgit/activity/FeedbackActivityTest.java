/*
 * Drives FeedbackActivity through Robolectric. It starts the activity with a video id, ticks the
 * first and third options, and checks three things: Send becomes visible, the shared text lists
 * those two options in order and ends with the id, and the screen finishes.
 */
package android.supprot.design.widgit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import videodownloader.downloader.videoplayer.R;

/** Per-video feedback: Send appears once a problem is ticked and mails the ticked problems with the video. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedbackActivityTest {
    @Test
    public void ticksTwoProblemsAndSendsThem() {
        Intent start = new Intent().putExtra("", "video-7");   // the hidden extra keys are all ""
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class, start).setup().get();
        View send = activity.findViewById(R.id.send);
        // Nothing is ticked and there is no text yet, so Send starts hidden.
        assertEquals(View.GONE, send.getVisibility());

        RecyclerView list = activity.findViewById(R.id.recycle_view);
        ((CheckBox) list.getChildAt(0)).performClick();
        ((CheckBox) list.getChildAt(2)).performClick();
        // Runs the work the clicks posted to the main looper before Send's visibility is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, send.getVisibility());

        send.performClick();
        // The started activity is the chooser, and the share intent sits inside it as
        // EXTRA_INTENT.
        Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // Children 0 and 2 must map to the download and wrong options, in that order.
        assertTrue(text, text.startsWith(activity.getString(R.string.feedback_option_download) + "\n"
                + activity.getString(R.string.feedback_option_wrong) + "\n"));
        // The video id must be the last text in the report.
        assertTrue(text, text.endsWith("video-7"));
        // send finishes the activity after starting the chooser.
        assertTrue(activity.isFinishing());
    }
}
