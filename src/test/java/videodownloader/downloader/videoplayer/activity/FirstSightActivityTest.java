/*
 * Checks app start-up: the manifest application and the splash's first dialog. The splash's next
 * screen is checked by restoring a saved state that carries the ad flag. Which screen it opens
 * depends on whether a language is already stored in ConfigStore.
 */
package videodownloader.downloader.videoplayer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import app.dialogs.ConfigStore;
import videodownloader.downloader.videoplayer.app.SubApplication;

/** The start: the application from the manifest, the splash's native-library gate, and where the splash goes behind it. */
@RunWith(RobolectricTestRunner.class)
public class FirstSightActivityTest {
    @Test
    public void theApplicationIsCreatedFromTheManifestAndItsOnCreateCompletes() {
        // Robolectric builds the manifest's application before the test, so the singleton must be
        // that same instance.
        assertSame(RuntimeEnvironment.getApplication(), SubApplication.getInstance());
        assertNotNull(Thread.getDefaultUncaughtExceptionHandler());   // set near the end of onCreate
    }

    @Test
    public void theLauncherShowsTheGatesStoreDialog() {
        // A fresh launch with no saved state stops at the dialog rather than moving on.
        Robolectric.buildActivity(FirstSightActivity.class).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(true, dialog.isShowing());
    }

    @Test
    public void behindTheGateTheSplashOpensTheLanguageChoiceThenTheMainScreen() {
        // Nothing stores the language choice before this line, so the splash goes to the language
        // picker first.
        assertEquals(SelectLgActivity.class.getName(), restoredSplashStarts());
        // The flag is written to the shared ConfigStore, so the second restored splash sees it and
        // goes to the main screen instead.
        ConfigStore.getInstance(RuntimeEnvironment.getApplication()).setLanguageChosen(true);
        assertEquals(ViewWebActivity.class.getName(), restoredSplashStarts());
    }

    private static String restoredSplashStarts() {
        Bundle saved = new Bundle();
        // Restoring with this flag set takes the splash past the gate dialog, and it starts its
        // next screen at once.
        saved.putBoolean("HAS_SHOW_AD", true);
        FirstSightActivity activity = Robolectric.buildActivity(FirstSightActivity.class).setup(saved).get();
        // If the splash started nothing, getNextStartedActivity returns null and the next line
        // throws.
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        return next.getComponent().getClassName();
    }
}
