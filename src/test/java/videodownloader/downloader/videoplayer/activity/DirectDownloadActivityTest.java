package videodownloader.downloader.videoplayer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.format.Formatter;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import android.supprot.design.widgit.vo.Record;

import com.liulishuo.filedownloader.FileDownloader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.res.ViewIds;
import app.util3.Messages;
import messages.RecordAddedEvent;

/** A direct link: the size probe fills the confirm dialog (counting the body when the server gives no length), confirming saves a record whose link is the one opened, and a finished download's message stays until it is closed. */
@RunWith(RobolectricTestRunner.class)
public class DirectDownloadActivityTest {
    private volatile RecordAddedEvent added;

    @Subscribe
    public void onAdded(RecordAddedEvent event) {
        added = event;
    }

    /** A plain socket server: the probe sends a header whose (hidden) name is empty, which HttpServer refuses. Each request gets the head (headers and the body's first bytes), then, a little later, the rest of the body. */
    private static ServerSocket serve(String head, int restBytes) throws Exception {
        ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    while (!in.readLine().isEmpty()) { }
                    socket.getOutputStream().write(head.getBytes());
                    Thread.sleep(300);
                    socket.getOutputStream().write(new byte[restBytes]);
                } catch (Exception ignored) {
                }
            }
        }).start();
        return server;
    }

    /** Opens the link and gives the size that the confirm dialog shows once the probe has reported 400 kB, or after 5 s. */
    private static String probedSize(String url) throws Exception {
        DirectDownloadActivity activity = Robolectric.buildActivity(DirectDownloadActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get();
        TextView size = ShadowDialog.getLatestDialog().findViewById(ViewIds.tv_size);
        String expected = Formatter.formatFileSize(activity, 400_000);
        for (int i = 0; i < 100 && !expected.contentEquals(size.getText()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return size.getText().toString();
    }

    @Test
    public void probesTheSizeAndSavesTheConfirmedLink() throws Exception {
        ServerSocket server = serve("HTTP/1.0 200 OK\r\nContent-Length: 400000\r\n\r\n", 400_000);
        String url = "http://127.0.0.1:" + server.getLocalPort() + "/clip.mp4";
        assertEquals(Formatter.formatFileSize(RuntimeEnvironment.getApplication(), 400_000), probedSize(url));

        EventBus.getDefault().register(this);
        ShadowDialog.getLatestDialog().findViewById(ViewIds.btn_primary).performClick();
        for (int i = 0; i < 100 && added == null; i++) Thread.sleep(50);
        EventBus.getDefault().unregister(this);
        server.close();
        assertEquals(url, added.record.getTitle());
    }

    @Test
    public void withoutALengthTheProbeCountsTheWholeBody() throws Exception {
        // no Content-Length, and the body's first bytes come with the headers
        ServerSocket server = serve("HTTP/1.0 200 OK\r\n\r\n" + new String(new byte[1000]), 399_000);
        String shown = probedSize("http://127.0.0.1:" + server.getLocalPort() + "/clip.mp4");
        server.close();
        assertEquals(Formatter.formatFileSize(RuntimeEnvironment.getApplication(), 400_000), shown);
    }

    @Test
    public void aFinishedDownloadKeepsItsMessageOpenUntilClosed() {
        String url = "http://127.0.0.1:1/clip.mp4";
        DirectDownloadActivity activity = Robolectric.buildActivity(DirectDownloadActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get();
        // the link's download runs (its record is read by hidden SQL, so the progress is shown here)
        Record record = new Record();
        record.setTitle(url);
        record.setFileName("clip.mp4");
        activity.showDownloadProgressDialog(activity, record);

        Messages.ProgressUpdate finished = new Messages.ProgressUpdate(FileDownloader.getImpl().create(url).setPath(record.getFilePath(activity)));
        finished.status = -3;
        EventBus.getDefault().post(finished);
        ShadowLooper.idleMainLooper();
        Dialog completed = ShadowDialog.getLatestDialog();
        assertTrue(completed.isShowing());
        assertFalse(activity.isFinishing());

        completed.dismiss();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
