/*
 * Shows the rating sheet over a real ViewWebActivity, taps the fourth star and then submit, and
 * checks that the sheet closes and the feedback screen is started.
 */
package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.res.ViewIds;
import videodownloader.downloader.videoplayer.activity.UserFeedbackActivity;
import videodownloader.downloader.videoplayer.activity.ViewWebActivity;

/** The rating sheet: stars, then send opens the feedback form. */
@RunWith(RobolectricTestRunner.class)
public class RatingDialogTest {
    @Test
    public void sendOpensFeedback() {
        FragmentActivity activity = Robolectric.buildActivity(ViewWebActivity.class).setup().get();
        RatingDialog sheet = new RatingDialog(activity);
        sheet.show();
        // A star is clicked before submit; ViewIds holds the numeric ids of the sheet's views.
        sheet.findViewById(ViewIds.star4Id).performClick();
        sheet.findViewById(ViewIds.submitTextId).performClick();
        assertFalse(sheet.isShowing());
        // Only the class name of the started component is compared, not its extras.
        assertEquals(UserFeedbackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
