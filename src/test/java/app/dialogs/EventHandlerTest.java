package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.supprot.design.widgit.vo.Record;

import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.download.DownloadEngine;
import app.download.EngineHost;
import videodownloader.downloader.videoplayer.activity.Jump2Activity;

/** The app's download driver fetches a record's file and its notification ends as "completed", opening the downloads manager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventHandlerTest {
    @Test
    public void downloadEndsWithACompletedNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FileDownloader.setGlobalPost2UIInterval(0);
        DownloadEngine.start(app);
        DownloadEngine.getInstance().release();
        String base = EngineHost.serve(new byte[200_000]);
        EngineHost.wifi(app);
        Record record = new Record();
        record.setTitle(base + "/ok/clip.mp4");
        record.setFileName("clip.mp4");
        record.setSaveDir(app.getFilesDir().getAbsolutePath());
        record.setStatus(2);
        record.setPriority(1);
        EventHandler.getInstance().startDownload(app, record);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(EngineHost.runUntil(app, () -> record.getPriority() == 2 && opensManager(manager)));
        assertEquals(200_000, new File(app.getFilesDir(), "clip.mp4").length());
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }

    private static boolean opensManager(NotificationManager manager) {
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if (n.contentIntent != null && Jump2Activity.class.getName().equals(shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName())) return true;
        }
        return false;
    }
}
