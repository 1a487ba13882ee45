/*
 * Starts NotifyService as a foreground service and inflates its notification's RemoteViews into a
 * real view. It clicks each button and reads the next started activity off the application's
 * shadow after each click.
 */
package videodownloader.downloader.videoplayer.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Notification;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import videodownloader.downloader.videoplayer.R;
import videodownloader.downloader.videoplayer.activity.LightningPreferActivity;
import videodownloader.downloader.videoplayer.activity.ToolsActivity;
import videodownloader.downloader.videoplayer.activity.ViewWebActivity;

/** The toolbar notification: its Tools and Settings buttons and its tap open their screens. */
@RunWith(RobolectricTestRunner.class)
public class NotifyServiceTest {
    /**
     * Takes the next started activity from the queue, so each call must follow exactly one launch.
     */
    private static String opened(Application app) {
        return Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsItsThreeActions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // create and then startCommand run the service as the system would; the foreground
        // notification read next comes from that start.
        NotifyService service = Robolectric.buildService(NotifyService.class).create().startCommand(0, 1).get();
        Notification notification = Shadows.shadowOf(service).getLastForegroundNotification();
        // apply inflates the remote layout into a live view whose buttons send their pending
        // intents when clicked.
        android.view.View buttons = notification.contentView.apply(app, new FrameLayout(app));
        buttons.findViewById(R.id.btn_tools).performClick();
        assertEquals(ToolsActivity.class.getName(), opened(app));
        buttons.findViewById(R.id.btn_lightning_prefer).performClick();
        assertEquals(LightningPreferActivity.class.getName(), opened(app));
        // The tap on the notification body goes through contentIntent rather than through a view.
        notification.contentIntent.send();
        assertEquals(ViewWebActivity.class.getName(), opened(app));
    }
}
