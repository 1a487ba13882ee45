/*
 * Drives the vault screen through the EventBus. A record posted as ActionEvent adds a row and
 * hides the empty view. An ActionEvent2 carrying a separate Record with the same file name removes
 * the row, so removal does not depend on object identity. The second test sets up a record with an
 * existing file and blocks the shared task pool before the delete menu's action starts. It then
 * closes the screen, releases the pool and idles the main looper, so the late result lands on a
 * destroyed screen.
 */
package app.signin;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.supprot.design.widgit.vo.Record;
import android.view.View;
import android.widget.ListView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import videodownloader.downloader.videoplayer.RunApp;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import app.config2.TaskExecutor;
import app.events.ActionEvent;
import app.events.ActionEvent2;
import app.tool360.activity.LockVideoActivity;
import videodownloader.downloader.videoplayer.R;

/** The vault's private list: a record that comes in is listed; when it goes out (another copy of it) its row goes.
 * A rename of the selected records that ends after the screen closed ends quietly. */
@RunWith(RobolectricTestRunner.class)
public class RecordListFragmentTest {
    /**
     * Length 7 and a file name are all a plain record gets here; the second test sets more fields
     * on top.
     */
    private static Record record(String name) {
        Record record = new Record();
        record.setLength(7);
        record.setFileName(name);
        return record;
    }

    @Test
    public void listsARecordAndLetsItOut() {
        ActivityController<LockVideoActivity> controller = Robolectric.buildActivity(LockVideoActivity.class);
        // createBehindGate handles creation through the controller, so only start, resume and
        // visible are called afterwards.
        RunApp.createBehindGate(controller);   // the gate ends the process: here it ends onCreate
        LockVideoActivity vault = controller.start().resume().visible().get();
        ListView list = vault.findViewById(R.id.list_records);
        // The list starts with no rows, so the empty view is shown.
        assertEquals(View.VISIBLE, vault.findViewById(R.id.layout_empty).getVisibility());

        EventBus.getDefault().post(new ActionEvent(record("clip.mp4")));
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.GONE, vault.findViewById(R.id.layout_empty).getVisibility());

        // A new Record with the same name, not the object posted before.
        EventBus.getDefault().post(new ActionEvent2(record("clip.mp4")));
        ShadowLooper.idleMainLooper();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, vault.findViewById(R.id.layout_empty).getVisibility());
    }

    @Test
    public void aRenameEndingAfterTheScreenClosedEndsQuietly() throws Exception {
        ActivityController<LockVideoActivity> controller = Robolectric.buildActivity(LockVideoActivity.class);
        RunApp.createBehindGate(controller);
        LockVideoActivity vault = controller.start().resume().visible().get();
        Record record = record("clip.mp4");
        record.setSaveDir(vault.getFilesDir().getPath());
        record.setStatus(2);
        record.setPaused(true);
        record.setChecksum(".mp4");
        // The file is created in the record's save directory so that the action has a real file to
        // work on.
        new File(vault.getFilesDir(), "clip.mp4").createNewFile();
        EventBus.getDefault().post(new ActionEvent(record));
        ShadowLooper.idleMainLooper();

        CountDownLatch busy = new CountDownLatch(1);   // the task pool's threads wait until the screen has closed
        // Posts max(3, processors) blocked tasks, for example 8 on an 8-core host, so that the
        // delete's work queues behind them as long as the pool has no more threads than that.
        for (int i = 0; i < Math.max(3, Runtime.getRuntime().availableProcessors()); i++) {
            TaskExecutor.getInstance().post(() -> { try { busy.await(); } catch (InterruptedException e) { } });
        }
        shadowOf(vault).clickMenuItem(R.id.action_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        controller.pause().stop().destroy();
        // Releasing the pool only after destroy makes the queued work finish on a closed screen.
        busy.countDown();
        // Ten rounds of 50 ms sleeps and main-looper idles give the background work time to post
        // back; the test passes if nothing throws.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }
}
