package videodownloader.downloader.videoplayer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import videodownloader.downloader.videoplayer.RunApp;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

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
        assertEquals(5, options.getChildCount());
        ((CheckBox) options.getChildAt(1)).setChecked(true);
        ((CheckBox) options.getChildAt(3)).setChecked(true);
        ((EditText) activity.findViewById(R.id.report_input)).setText("it stops");
        activity.findViewById(R.id.report_send).performClick();

        Intent mail = Shadows.shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(feedbackres.MessageRes.MSG_SUGGESTION) + "\n"
                + activity.getString(app.res.StringRes.OPTION_BUG) + "\nit stops", mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
