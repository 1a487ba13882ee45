/*
 * Builds each tutorial activity under Robolectric and drives it only through clicks, checking page
 * indexes, view states and what each click starts. The shared click helper flushes the main looper
 * after every click, so page changes the click posts land before the next assertion. The
 * second-tutorial test expects the last page to relabel its next button and start ViewWebActivity.
 * The first-tutorial test finds the visible page's fragment by its page-number label, clicks that
 * fragment's own next button, and expects the activity to finish after four pages.
 */
package videodownloader.downloader.videoplayer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import videodownloader.downloader.videoplayer.R;

/** Both tutorials page to their end: v2 with prev/next and dots ending in the guide, v1 with its page buttons. */
@RunWith(RobolectricTestRunner.class)
public class LearnActivityTest {
    private static void click(android.app.Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void secondTutorialPagesWithPrevNextAndOpensTheGuide() {
        LearnActivity2 activity = Robolectric.buildActivity(LearnActivity2.class).setup().get();
        assertEquals(0, activity.getCurrentPage());
        // On page 0 there is nothing to go back to, so prev is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.learn2_prev).getVisibility());
        click(activity, R.id.learn2_next);
        click(activity, R.id.learn2_next);
        // Two next clicks from page 0 give page 2.
        assertEquals(2, activity.getCurrentPage());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.learn2_dot_2).getVisibility());
        click(activity, R.id.learn2_prev);
        assertEquals(1, activity.getCurrentPage());
        click(activity, R.id.learn2_next);
        click(activity, R.id.learn2_next);
        assertEquals(3, activity.getCurrentPage());
        // Page 3 is the last page, so next now carries the learn_done label.
        assertEquals(activity.getString(R.string.learn_done), ((android.widget.TextView) activity.findViewById(R.id.learn2_next)).getText().toString());
        // Nothing has started yet, so the intent taken next can only come from the final click.
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        click(activity, R.id.learn2_next);
        Intent guide = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewWebActivity.class.getName(), guide.getComponent().getClassName());
    }

    @Test
    public void firstTutorialPagesToItsEndAndCloses() {
        LearnActivity activity = Robolectric.buildActivity(LearnActivity.class).setup().get();
        for (int page = 0; page < 4; page++) {
            assertEquals(page, activity.viewPager.getCurrentItem());
            // Several page fragments can be alive at once, so the one to click is chosen by its
            // label (page + 1), not by its position in the list.
            for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
                View v = f.getView();
                if (v != null && ((android.widget.TextView) v.findViewById(R.id.learn_page_number)).getText().toString().equals("" + (page + 1))) {
                    v.findViewById(R.id.learn_next).performClick();
                    ShadowLooper.idleMainLooper();
                    break;
                }
            }
        }
        // Four next clicks walk pages 0 to 3, and the last click finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
