package videodownloader.downloader.videoplayer.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.text.format.Formatter;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.res.ViewIds;
import messages.RecordAddedEvent;

/** A direct link: the size probe fills the confirm dialog (counting the body when the server gives no length), and confirming saves a record whose link is the one opened. */
@RunWith(RobolectricTestRunner.class)
public class DirectDownloadActivityTest {
    private volatile RecordAddedEvent added;

    @Subscribe
    public void onAdded(RecordAddedEvent event) {
        added = event;
    }

    @Test
    public void probesTheSizeAndSavesTheConfirmedLink() throws Exception {
        // a plain socket server: the probe sends a header whose (hidden) name is empty, which HttpServer refuses
        ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    while (!in.readLine().isEmpty()) { }
                    socket.getOutputStream().write("HTTP/1.0 200 OK\r\nContent-Length: 400000\r\n\r\n".getBytes());
                    socket.getOutputStream().write(new byte[400_000]);
                } catch (Exception ignored) {
                }
            }
        }).start();
        String url = "http://127.0.0.1:" + server.getLocalPort() + "/clip.mp4";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        DirectDownloadActivity activity = Robolectric.buildActivity(DirectDownloadActivity.class, intent).setup().get();
        TextView size = ShadowDialog.getLatestDialog().findViewById(ViewIds.tv_size);
        String expected = Formatter.formatFileSize(activity, 400_000);
        for (int i = 0; i < 100 && !expected.contentEquals(size.getText()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(expected, size.getText().toString());

        EventBus.getDefault().register(this);
        ShadowDialog.getLatestDialog().findViewById(ViewIds.btn_primary).performClick();
        for (int i = 0; i < 100 && added == null; i++) Thread.sleep(50);
        EventBus.getDefault().unregister(this);
        server.close();
        assertEquals(url, added.record.getTitle());
    }

    @Test
    public void withoutALengthTheProbeCountsTheWholeBody() throws Exception {
        // no Content-Length, and the body's first bytes come with the headers, the rest a little later
        ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    while (!in.readLine().isEmpty()) { }
                    socket.getOutputStream().write(("HTTP/1.0 200 OK\r\n\r\n" + new String(new byte[1000])).getBytes());
                    Thread.sleep(300);
                    socket.getOutputStream().write(new byte[399_000]);
                } catch (Exception ignored) {
                }
            }
        }).start();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1:" + server.getLocalPort() + "/clip.mp4"));
        DirectDownloadActivity activity = Robolectric.buildActivity(DirectDownloadActivity.class, intent).setup().get();
        TextView size = ShadowDialog.getLatestDialog().findViewById(ViewIds.tv_size);
        String expected = Formatter.formatFileSize(activity, 400_000);
        for (int i = 0; i < 100 && !expected.contentEquals(size.getText()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        server.close();
        assertEquals(expected, size.getText().toString());
    }
}
