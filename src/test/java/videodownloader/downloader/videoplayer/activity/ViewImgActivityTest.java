/*
 * Opens ViewImgActivity with a Record passed as its extra, pointing at picture.png in the app's
 * files directory. It then checks the title and the menu sheet, and checks that the info dialog
 * ends with the file name.
 */
package videodownloader.downloader.videoplayer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.supprot.design.widgit.vo.Record;
import android.widget.TextView;

import org.junit.Test;
import videodownloader.downloader.videoplayer.RunApp;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.res.ViewIds;
import videodownloader.downloader.videoplayer.R;

/** A downloaded picture opens with its name; behind the signature gate its sheet offers info, which shows the file's path. */
@RunWith(RobolectricTestRunner.class)
public class ViewImgActivityTest {
    @Test
    public void showsThePictureAndItsSheet() throws Exception {
        Record record = new Record();
        record.setSaveDir(RuntimeEnvironment.getApplication().getFilesDir().getPath());
        record.setFileName("picture.png");
        ActivityController<ViewImgActivity> controller = Robolectric.buildActivity(ViewImgActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ViewImgActivity.class).putExtra("", record));
        RunApp.createBehindGate(controller);   // the gate ends the process: here it ends onCreate
        ViewImgActivity activity = controller.get();
        assertEquals("picture.png", ((TextView) activity.findViewById(R.id.view_image_title)).getText().toString());

        activity.findViewById(R.id.view_image_menu).performClick();
        // getLatestDialog is read straight after each click, so it returns the sheet here and the
        // info dialog below.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(ViewIds.OPTION_INFO).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        // endsWith is used because the body shows the whole path: the files directory followed by
        // the file name.
        assertTrue(((TextView) info.findViewById(ViewIds.INFO_BODY)).getText().toString().endsWith("picture.png"));
    }
}
