/*
 * Calls FCMService's message and token callbacks directly and polls, because their effects show up
 * only after the call returns. The shown-notification count and the stored token are read back
 * from the shadow manager and TimestampStore.
 */
package videodownloader.downloader.videoplayer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNotificationManager;

import core.TimestampStore;

/** A push message shows one notification and schedules the worker; a second within 30 s shows none. The token is kept. */
@RunWith(RobolectricTestRunner.class)
public class FCMServiceTest {
    /**
     * Polls every 20 ms up to 100 times, about 2 s, and returns the count even if it never reaches
     * atLeast, so the assertion reports the real number.
     */
    private static int waitForNotifications(ShadowNotificationManager shadow, int atLeast) throws InterruptedException {
        for (int i = 0; i < 100 && shadow.size() < atLeast; i++) Thread.sleep(20);
        return shadow.size();
    }

    @Test
    public void oneNotificationPerThirtySeconds() throws Exception {
        FCMService service = Robolectric.setupService(FCMService.class);
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager shadow = Shadows.shadowOf(manager);

        service.onMessageReceived(new RemoteMessage(new Bundle()));
        assertEquals(1, waitForNotifications(shadow, 1));
        // Cleared so the second message is judged on its own: a count of 0 then means it was
        // suppressed, not left over from the first.
        manager.cancelAll();
        service.onMessageReceived(new RemoteMessage(new Bundle()));
        // A fixed wait, because there is nothing to poll for when no notification should appear.
        Thread.sleep(300);
        assertEquals(0, shadow.size());
        assertNotNull(TimestampStore.getLastAlarmTime(service));

        service.onNewToken("token-1");
        for (int i = 0; i < 100 && TimestampStore.getToken(service) == null; i++) Thread.sleep(20);
        assertEquals("token-1", TimestampStore.getToken(service));
    }
}
