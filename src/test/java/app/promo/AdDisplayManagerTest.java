package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.ads5.AdLoaderInterstitial;
import app.util3.AppSettings2;

/** With the app's ad-free flag set, the page's interstitial stays out: the loaded ad is not shown, the page is shared at once; with no ad to show, the page is shared all the same. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdDisplayManagerTest {
    /** the settings are read once: drop the read copy so that the next read sees the stored values */
    private static void forgetSettings() throws Exception {
        java.lang.reflect.Field cached = AppSettings2.class.getDeclaredField("instance");
        cached.setAccessible(true);
        cached.set(null, null);
    }

    @After
    public void cleanUp() throws Exception {   // later tests in this sandbox start unpaid, with no ad loaded
        forgetSettings();
        AdLoaderInterstitial.getInstance().clearAds(null);
    }

    @Test
    public void adFreeShowsNoInterstitial() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSharedPreferences("AppSettings2", 0).edit().putBoolean("adFree", true).commit();
        forgetSettings();
        AdLoaderInterstitial ad = AdLoaderInterstitial.getInstance();
        ad.load(activity);
        ShadowLooper.idleMainLooper();
        assertTrue(ad.isLoaded(activity));

        AdDisplayManager.getInstance().showInterstitial(activity, "http://127.0.0.1/page.html");
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(ad.isLoaded(activity));
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void failedInterstitialStillShares() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AdDisplayManager.getInstance().showInterstitial(activity, "http://127.0.0.1/page.html");
        ShadowLooper.idleMainLooper(301, TimeUnit.SECONDS);
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void secondCallSharesOnceMore() {   // a double tap: each call's wait ends once, so the page is shared twice
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AdDisplayManager.getInstance().showInterstitial(activity, "http://127.0.0.1/page.html");
        AdDisplayManager.getInstance().showInterstitial(activity, "http://127.0.0.1/page.html");
        ShadowLooper.idleMainLooper(301, TimeUnit.SECONDS);
        int shares = 0;
        while (shadowOf(activity).getNextStartedActivity() != null) shares++;
        assertEquals(2, shares);
    }
}
