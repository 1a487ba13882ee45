/*
 * Walks TimedInterstitial through one cycle. The gate allows showing, the load completes on the
 * main looper, and showInterstitial reports success and dismissal through AdListener2. After that
 * the ad is no longer loaded, shouldShow is false until the interval passes, and the revenue total
 * in TaiChiPrefs is positive.
 */
package app.ads5;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import listeners.AdListener2;

/** A timed interstitial loads, shows once, and its gate then holds it back for the interval. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimedInterstitialTest {
    @Test
    public void showsOnceThenWaitsForTheInterval() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TimedInterstitial ad = TimedInterstitial.getInstance();
        assertTrue(ad.shouldShow(activity));
        ad.load(activity);
        ShadowLooper.idleMainLooper();
        assertTrue(ad.isLoaded(activity));

        // Index 0 records onResult's flag; index 1 records that onDismiss ran.
        boolean[] shown = {false, false};
        ad.showInterstitial(activity, new AdListener2() {
            @Override
            public void onResult(boolean success) {
                shown[0] = success;
            }

            @Override
            public void onDismiss() {
                shown[1] = true;
            }
        });
        ShadowLooper.idleMainLooper();
        assertTrue(shown[0]);
        assertTrue(shown[1]);
        // A shown ad is used up, so a new load is needed before the next show.
        assertFalse(ad.isLoaded(activity));
        // The gate closes right after a show, and the test never advances time.
        assertFalse(ad.shouldShow(activity));
        // the shown ad's paid event goes to the revenue total (and its events to Firebase Analytics)
        assertTrue(app.ads3.TaiChiPrefs.INSTANCE.getTroasCache(activity) > 0);
    }
}
