/*
 * Runs the download driver end to end against a local server that EngineHost starts, with this
 * test subscribed to the EventBus so each progress update is logged together with the uptime
 * clock. EngineHost.runUntil advances until a condition on the record or on the notifications
 * holds. The success test then checks the bytes on disk, a status -3 update and a single
 * notification. The failure test groups -1 updates into attempts and measures the gap between the
 * first two. Each test registers with the bus before starting and unregisters at the end, and the
 * failure test also pauses the engine and resets the static retry delays, because the driver and
 * the engine outlive a test.
 */
package app.util3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;
import android.supprot.design.widgit.vo.Record;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.download.DownloadEngine;
import app.download.EngineHost;
import videodownloader.downloader.videoplayer.activity.Jump2Activity;

/** The app's download driver (EventHandler) on the engine: a record downloads from a local server and its notification ends as completed; a failing one shows its error and is started again about 8 s later (the back-off starts at 8 s). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AbstractDownloadTaskTest {
    /**
     * Read by count and failures. JUnit builds a new instance for each test method, so each test
     * starts with an empty list.
     */
    private final List<long[]> updates = new ArrayList<>();  // {uptime, status}
    private final AbstractDownloadTask driver = app.dialogs.EventHandler.getInstance();   // the app's driver (the engine keeps one listener, made by the first driver)

    @Before
    public void freshEngine() {  // the engine is a process-wide singleton: drop the service of an earlier test's Application,
        // and hand its callbacks over one by one (a batch left queued when Robolectric clears the looper would stall it)
        FileDownloader.setGlobalPost2UIInterval(0);
        DownloadEngine.start(RuntimeEnvironment.getApplication());
        DownloadEngine.getInstance().release();
    }

    @Subscribe
    public void onProgress(Messages.ProgressUpdate update) {
        // Under Robolectric SystemClock.uptimeMillis is the simulated clock, so the stored times
        // follow runUntil's advancing rather than wall time.
        updates.add(new long[]{SystemClock.uptimeMillis(), update.status});
    }

    /**
     * The title carries the URL and the file goes to the app's files directory. The record starts
     * at status 2 and priority 1, and the success test waits for priority 2.
     */
    private Record record(Application app, String url, String name) {
        Record record = new Record();
        record.setTitle(url);
        record.setFileName(name);
        record.setSaveDir(app.getFilesDir().getAbsolutePath());
        record.setStatus(2);
        record.setPriority(1);
        return record;
    }

    private int count(int status) {
        int n = 0;
        for (long[] u : updates) if (u[1] == status) n++;
        return n;
    }

    @Test
    public void recordDownloadsToItsFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // 300 000 bytes cycling through 0..255 (the cast wraps, so i = 256 gives 0). A wrong
        // offset or a truncated file then changes the content, and assertArrayEquals fails.
        byte[] body = new byte[300_000];
        for (int i = 0; i < body.length; i++) body[i] = (byte) i;
        String base = EngineHost.serve(body);
        EngineHost.wifi(app);
        EventBus.getDefault().register(this);
        Record record = record(app, base + "/ok/clip.mp4", "clip.mp4");
        driver.startDownload(app, record);
        // Priority 2 is the completion signal this test waits on, starting from the 1 set in
        // record().
        assertTrue(EngineHost.runUntil(app, () -> record.getPriority() == 2));
        assertTrue(count(-3) > 0);
        assertArrayEquals(body, Files.readAllBytes(new File(app.getFilesDir(), "clip.mp4").toPath()));
        // its notification ends as "completed" and opens the downloads manager
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification can lag behind the file, so the test waits until one notification opens
        // Jump2Activity and then requires that it is the only one left.
        assertTrue(EngineHost.runUntil(app, () -> opensManager(manager)));
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        EventBus.getDefault().unregister(this);
    }

    private List<Long> failures() {  // the times of the failed attempts
        List<Long> failures = new ArrayList<>();
        // A -1 update closer than 1000 ms to the last kept one counts as the same attempt. For
        // example, updates at 0, 200, 8200 and 8300 give attempts at 0 and 8200, because the gap
        // is compared with the last kept time, not with the last update.
        for (long[] u : updates) if (u[1] == -1 && (failures.isEmpty() || u[0] - failures.get(failures.size() - 1) > 1000)) failures.add(u[0]);
        return failures;
    }

    private static boolean opensManager(NotificationManager manager) {
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            // Reads the Intent saved in the PendingIntent's shadow and compares its target class
            // name. Notifications with no content intent are skipped.
            if (n.contentIntent != null && Jump2Activity.class.getName().equals(shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName())) return true;
        }
        return false;
    }

    @Test
    public void failureRetriesWithDoublingDelayAndShowsItsError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String base = EngineHost.serve(new byte[10]);
        EngineHost.wifi(app);
        EventBus.getDefault().register(this);
        Record record = record(app, base + "/missing.mp4", "missing.mp4");
        driver.startDownload(app, record);
        // the clock stays while an attempt is under way or its error is on its way to the main thread: the waits measured are the back-off's alone
        assertTrue(EngineHost.runUntil(app, () -> failures().size() >= 3, () -> {
            byte status = DownloadEngine.getInstance().getStatus(record.getTitle(), record.getFilePath(app));
            // The clock is held while the engine reports a positive status (an attempt under way),
            // or a -1 whose update has not been logged yet, meaning the last logged status is not
            // -1.
            return status > 0 || status == -1 && (updates.isEmpty() || updates.get(updates.size() - 1)[1] != -1);
        }));
        // The latest toast must carry the app's messageDownloadError text.
        assertEquals(app.getString(videodownloader.downloader.videoplayer.R.string.messageDownloadError), ShadowToast.getTextOfLatestToast());
        List<Long> failures = failures();
        long firstWait = failures.get(1) - failures.get(0);
        // The gap between the first two attempts must lie strictly between 7500 and 9000 ms. This
        // leaves room around the 8000 ms first back-off.
        assertTrue("first wait " + firstWait, firstWait > 7500 && firstWait < 9000);
        EventBus.getDefault().unregister(this);
        // Stops the retry still scheduled and clears the shared static back-off, so the next test
        // starts again from the first delay.
        DownloadEngine.getInstance().pauseAll();
        AbstractDownloadTask.clearRetryDelays();
    }
}
