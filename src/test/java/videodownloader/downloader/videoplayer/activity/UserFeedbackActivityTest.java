/*
 * Creates the feedback activity through RunApp.createBehindGate, which returns true once the
 * signature check has ended onCreate, and then works on the views that onCreate left. The first
 * test ticks options 1 and 3 of five, types a text and sends. The report arrives inside the
 * started intent as EXTRA_INTENT, with the checked options' strings and the typed text joined by
 * newlines. The second test feeds a PNG as the picked photo's content, checks that the photo list
 * grows to two, and checks that clicking delete twice removes only one item.
 */
package videodownloader.downloader.videoplayer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import videodownloader.downloader.videoplayer.RunApp;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import videodownloader.downloader.videoplayer.R;

/** The feedback form: its signature check ends onCreate (exit refused here); behind it, two options make the report. */
@RunWith(RobolectricTestRunner.class)
public class UserFeedbackActivityTest {
    @Test
    public void gateEndsOnCreateAndTheFormSendsTwoOptions() {
        ActivityController<UserFeedbackActivity> controller = Robolectric.buildActivity(UserFeedbackActivity.class);
        // the unsigned build fails the check, which ends the process (here: onCreate)
        assertTrue(RunApp.createBehindGate(controller));

        UserFeedbackActivity activity = controller.get();
        LinearLayout options = activity.findViewById(R.id.report_options);
        // Five option boxes; in the expected text below, indexes 1 and 3 give MSG_SUGGESTION and
        // OPTION_BUG, in that order.
        assertEquals(5, options.getChildCount());
        ((CheckBox) options.getChildAt(1)).setChecked(true);
        ((CheckBox) options.getChildAt(3)).setChecked(true);
        ((EditText) activity.findViewById(R.id.report_input)).setText("it stops");
        activity.findViewById(R.id.report_send).performClick();

        // The started intent wraps the mail intent, which is read back from its EXTRA_INTENT.
        Intent mail = Shadows.shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(feedbackres.MessageRes.MSG_SUGGESTION) + "\n"
                + activity.getString(app.res.StringRes.OPTION_BUG) + "\nit stops", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPhotoTappedTwiceIsRemovedOnce() {
        ActivityController<UserFeedbackActivity> controller = Robolectric.buildActivity(UserFeedbackActivity.class);
        assertTrue(RunApp.createBehindGate(controller));
        // Unlike the first test, this one starts, resumes and shows the activity, so the
        // RecyclerView lays out children that getChildAt can return.
        UserFeedbackActivity activity = controller.start().resume().visible().get();
        Uri picked = Uri.parse("content://gallery/photo/1");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 4x4 PNG, encoded under the native graphics mode, so that decoding the picked uri
        // succeeds.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Shadows.shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        RecyclerView photos = activity.findViewById(R.id.report_photos);
        ShadowLooper.idleMainLooper();
        photos.getChildAt(0).findViewById(R.id.iv_feedback_photo_add).performClick();
        Shadows.shadowOf(activity).receiveResult(Shadows.shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        ShadowLooper.idleMainLooper();
        // One picked photo adds one item to the list, which gives two.
        assertEquals(2, photos.getAdapter().getItemCount());

        View delete = photos.getChildAt(0).findViewById(R.id.iv_delete_img);
        // The second click on the same view must not remove another item, so the count drops only
        // from 2 to 1.
        delete.performClick();
        delete.performClick();
        assertEquals(1, photos.getAdapter().getItemCount());
    }
}
