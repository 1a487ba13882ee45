/*
 * Drives the settings activity by clicks and reads each setting back from its store (AppSettings2,
 * ThemePrefs) rather than from the row's view. Every assertion compares against the value read
 * before the click, so the tests pass whatever the starting preferences are. The shared click
 * helper idles the main looper so that updates posted by a click land before they are read.
 */
package videodownloader.downloader.videoplayer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import app.util3.AppSettings2;
import prefs.ThemePrefs;
import videodownloader.downloader.videoplayer.R;
import videodownloader.downloader.videoplayer.service.NotifyService;

/** Each settings row changes what it names, and the change is read back. */
@RunWith(RobolectricTestRunner.class)
public class LightningPreferActivityTest {
    private static void click(android.app.Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void rowsChangeTheirSettings() {
        Application app = RuntimeEnvironment.getApplication();
        LightningPreferActivity activity = Robolectric.buildActivity(LightningPreferActivity.class).setup().get();
        SwitchCompat toolbarSwitch = activity.findViewById(R.id.settings_notification_switch);
        // The switch's starting state decides which way the toggle goes and whether the service
        // should be started or stopped.
        boolean wasOn = toolbarSwitch.isChecked();

        click(activity, R.id.settings_notification);
        assertEquals(wasOn, AppSettings2.getInstance(app).isFirstRun());   // firstRun is "toolbar notification off"
        assertEquals(!wasOn, toolbarSwitch.isChecked());
        // Both service queues are read, but only one holds NotifyService: the stopped queue when
        // the switch was on, the started queue when it was off.
        Intent service = Shadows.shadowOf(app).getNextStartedService();
        Intent stopped = Shadows.shadowOf(app).getNextStoppedService();
        assertEquals(NotifyService.class.getName(), (wasOn ? stopped : service).getComponent().getClassName());

        boolean sniffer = ThemePrefs.isDarkTheme(app);
        click(activity, R.id.settings_sniffer);
        assertEquals(!sniffer, ThemePrefs.isDarkTheme(app));
        boolean sound = ThemePrefs.isSoundEnabled(app);
        click(activity, R.id.settings_sound);
        assertEquals(!sound, ThemePrefs.isSoundEnabled(app));

        boolean saver = AppSettings2.getInstance(app).isVibrate();
        click(activity, R.id.settings_data_saver);
        assertEquals(!saver, AppSettings2.getInstance(app).isVibrate());
        // The status label follows the new value, so a saver that was off now shows status_on.
        assertEquals(activity.getString(saver ? R.string.status_off : R.string.status_on),
                ((TextView) activity.findViewById(R.id.settings_data_saver_status)).getText().toString());
    }

    @Test
    public void nineFooterTapsOpenTheHiddenMenu() {
        Application app = RuntimeEnvironment.getApplication();
        LightningPreferActivity activity = Robolectric.buildActivity(LightningPreferActivity.class).setup().get();
        for (int i = 0; i < 8; i++) click(activity, R.id.settings_footer);
        // Eight taps still leave the menu closed and the ninth opens it, which pins the threshold
        // at exactly nine.
        assertFalse(AppSettings2.getInstance(app).isExtended());
        click(activity, R.id.settings_footer);
        assertTrue(AppSettings2.getInstance(app).isExtended());
    }
}
