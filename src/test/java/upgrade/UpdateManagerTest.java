/*
 * Initialises UpdateManager with the test Application and registers a listener that captures the
 * latest AppUpdateInfo and the install event. It then runs checkUpdate twice, before and after
 * StoreUpdateManager.offerUpdate(2). The return codes of InAppUpdater.startUpgrade are checked in
 * each state, and creating UpdateTmpActivity completes the install. tearDown removes the listener
 * and resets the offer to 0, since both live in shared singletons.
 */
package upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.activity.ComponentActivity;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.StoreUpdateManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import videodownloader.downloader.videoplayer.activity.UpdateTmpActivity;

/** The update check answers "no update"; once the store offers one, it starts and completes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)  // the check alone, without the app's start-up
public class UpdateManagerTest {
    /**
     * Holders written by the listener and read by check() and by the final assertion.
     */
    private final AppUpdateInfo[] last = new AppUpdateInfo[1];
    private final boolean[] installed = new boolean[1];
    private final UpdateListenerAdapter listener = new UpdateListenerAdapter() {
        @Override public void onUpdateInfo(AppUpdateInfo info) { last[0] = info; }
        @Override public void onInstalled() { installed[0] = true; }
    };

    @After
    public void tearDown() {
        UpdateManager.INSTANCE.removeListener(listener);
        StoreUpdateManager.offerUpdate(0);
    }

    private AppUpdateInfo check() {
        UpdateManager.INSTANCE.checkUpdate();
        // Runs the main looper so that the answer posted by checkUpdate reaches the listener
        // before last[0] is read.
        ShadowLooper.idleMainLooper();
        return last[0];
    }

    @Test
    public void checkAnswersNoUpdateThenStartsAnOfferedOne() {
        UpdateManager.INSTANCE.init((Application) RuntimeEnvironment.getApplication(), true);
        UpdateManager.INSTANCE.addListener(listener);
        AppUpdateInfo none = check();
        assertNotNull(none);
        assertTrue(!UpdateChecks.INSTANCE.isUpdateAllowed(none));

        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).create().get();
        InAppUpdater updater = new InAppUpdater();
        assertEquals(2, updater.startUpgrade(activity, true, none));      // not registered
        updater.register(activity);
        assertEquals(3, updater.startUpgrade(activity, true, none));      // no update

        // An offer of 2 makes the next check report an update that isUpdateAllowed accepts.
        // tearDown sets it back to 0.
        StoreUpdateManager.offerUpdate(2);
        AppUpdateInfo offered = check();
        assertTrue(UpdateChecks.INSTANCE.isUpdateAllowed(offered));
        assertEquals(1, updater.startUpgrade(activity, true, offered));   // flow started

        Robolectric.buildActivity(UpdateTmpActivity.class).create();      // completes the downloaded update
        // Set by the listener's onInstalled during the create above.
        assertTrue(installed[0]);
    }
}
