/*
 * Robolectric tests for the settings screen. Each test builds the activity, taps rows through
 * click, and reads the result back from the settings stores, the started or stopped services and
 * the views. The update test fakes a Wi-Fi network and an offered update before it builds the
 * screen. It then destroys the screen and checks that a later update check leaves the closed
 * screen's button hidden.
 */
package videodownloader.downloader.videoplayer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.google.android.play.core.appupdate.StoreUpdateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowLooper;

import app.util3.AppSettings2;
import prefs.ThemePrefs;
import upgrade.UpdateManager;
import videodownloader.downloader.videoplayer.R;
import videodownloader.downloader.videoplayer.service.NotifyService;

/** Each settings row changes what it names, and the change is read back; a closed screen is told of no update. */
@RunWith(RobolectricTestRunner.class)
public class LightningPreferActivityTest {
    /**
     * Runs posted main-looper work after the tap so that stores and views are updated before the
     * next assertion.
     */
    private static void click(android.app.Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void rowsChangeTheirSettings() {
        Application app = RuntimeEnvironment.getApplication();
        LightningPreferActivity activity = Robolectric.buildActivity(LightningPreferActivity.class).setup().get();
        SwitchCompat toolbarSwitch = activity.findViewById(R.id.settings_notification_switch);
        // The switch's starting state decides which service call is expected.
        boolean wasOn = toolbarSwitch.isChecked();

        click(activity, R.id.settings_notification);
        assertEquals(wasOn, AppSettings2.getInstance(app).isFirstRun());   // firstRun is "toolbar notification off"
        assertEquals(!wasOn, toolbarSwitch.isChecked());
        // Whichever applies must name NotifyService: when the switch was on, the stopped intent is
        // checked; when it was off, the started one.
        Intent service = Shadows.shadowOf(app).getNextStartedService();
        Intent stopped = Shadows.shadowOf(app).getNextStoppedService();
        assertEquals(NotifyService.class.getName(), (wasOn ? stopped : service).getComponent().getClassName());

        // The sniffer row flips the value that ThemePrefs.isDarkTheme reports.
        boolean sniffer = ThemePrefs.isDarkTheme(app);
        click(activity, R.id.settings_sniffer);
        assertEquals(!sniffer, ThemePrefs.isDarkTheme(app));
        boolean sound = ThemePrefs.isSoundEnabled(app);
        click(activity, R.id.settings_sound);
        assertEquals(!sound, ThemePrefs.isSoundEnabled(app));

        // The data saver row flips isVibrate and updates the status text: from false it shows
        // status_on, from true it shows status_off.
        boolean saver = AppSettings2.getInstance(app).isVibrate();
        click(activity, R.id.settings_data_saver);
        assertEquals(!saver, AppSettings2.getInstance(app).isVibrate());
        assertEquals(activity.getString(saver ? R.string.status_off : R.string.status_on),
                ((TextView) activity.findViewById(R.id.settings_data_saver_status)).getText().toString());
    }

    @Test
    public void nineFooterTapsOpenTheHiddenMenu() {
        Application app = RuntimeEnvironment.getApplication();
        LightningPreferActivity activity = Robolectric.buildActivity(LightningPreferActivity.class).setup().get();
        // Eight taps leave the menu closed and the ninth opens it, so the threshold is exactly
        // nine.
        for (int i = 0; i < 8; i++) click(activity, R.id.settings_footer);
        assertFalse(AppSettings2.getInstance(app).isExtended());
        click(activity, R.id.settings_footer);
        assertTrue(AppSettings2.getInstance(app).isExtended());
    }

    @Test
    public void closedScreenHearsNoMoreUpdates() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Marks the active network as Wi-Fi before the screen is built.
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        Shadows.shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        // The update is offered before the screen exists.
        StoreUpdateManager.offerUpdate(2);
        ActivityController<LightningPreferActivity> controller = Robolectric.buildActivity(LightningPreferActivity.class).setup();
        ShadowLooper.idleMainLooper();
        View update = controller.get().findViewById(R.id.settings_update);
        assertEquals(View.VISIBLE, update.getVisibility());   // the offered update shows the button
        click(controller.get(), R.id.settings_update);
        controller.pause().stop().destroy();

        // Hidden by hand after destroy, so the button can only become visible again through a
        // listener that is still attached to the closed screen.
        update.setVisibility(View.GONE);
        // A fresh check and a new offer, with main-looper work run in between; the closed screen's
        // button must stay gone.
        UpdateManager.INSTANCE.checkUpdate();
        ShadowLooper.idleMainLooper();
        StoreUpdateManager.offerUpdate(0);
        assertEquals(View.GONE, update.getVisibility());
    }
}
