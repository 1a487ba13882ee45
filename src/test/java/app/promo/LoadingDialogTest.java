/*
 * Shows the loading dialog singleton on an AppCompat activity, marks the activity as finishing,
 * then calls dismiss and checks that the same dialog instance has closed.
 */
package app.promo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import videodownloader.downloader.videoplayer.R;

/** The ad's loading dialog closes when asked while its screen is closing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadingDialogTest {
    @Test
    public void dismissWhileFinishingClosesTheDialog() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup so that onCreate runs under an AppCompat theme, which
        // AppCompat activities require.
        controller.get().setTheme(R.style.Theme_AppCompat_Light);
        AppCompatActivity activity = controller.setup().get();
        LoadingDialog.INSTANCE.show(activity, false);
        // Kept so that the check after dismiss looks at this instance rather than whatever dialog
        // is latest by then.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());

        // finish only flags the activity and does not destroy it yet, so dismiss sees an activity
        // that is finishing.
        activity.finish();
        LoadingDialog.INSTANCE.dismiss(activity);
        assertFalse(shown.isShowing());
    }
}
