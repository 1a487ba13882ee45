/*
 * Runs a plain Activity through foreground, background and return, counting successful app-open ad
 * results through OpenAdController's listener. The custom runner keeps AppOpenManager
 * uninstrumented. The test starts ProcessLifecycleOwner and marks the network online before any
 * activity exists, so the first start can load and show an ad. Every lifecycle move is followed by
 * settle, so that the process-level lifecycle events and the ad dialog's countdown finish before
 * the count is checked.
 */
package videodownloader.downloader.videoplayer.ads;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.junit.runners.model.FrameworkMethod;
import android.supprot.design.widgit.open_ad.AppOpenManager;

import app.ads3.AdListener2;
import app.ads5.OpenAdController;

/** The app-open ad when the app comes to the foreground: shown each time, except on a return that skips it. */
@RunWith(MyAppOpenManagerTest.Runner.class)
public class MyAppOpenManagerTest {
    /** Robolectric instruments every android.* class, and its copy of the base's lifecycle method keeps the
     * annotation, so each ON_START would reach the base twice: the base (android.supprot…) stays as written. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> test) throws org.junit.runners.model.InitializationError {
            super(test);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotInstrumentClass(AppOpenManager.class.getName())
                    .doNotAcquireClass(Runner.class.getName()).build();   // a sandbox of its own: sandboxes are shared by this list
        }
    }

    private static void settle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);   // the process's ON_STOP and the ad dialog's countdown take time
    }

    @Test
    public void returnShowsTheAdUnlessSkipped() {
        Robolectric.setupContentProvider(androidx.lifecycle.ProcessLifecycleOwnerInitializer.class);   // as Android starts it
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Shadows.shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
        // An array, so the anonymous listener can increment it; only successful results are
        // counted.
        int[] shown = {0};
        OpenAdController.getInstance().setListener(new AdListener2() {
            @Override public void onResult(boolean success) { if (success) shown[0]++; }
        });

        ActivityController<Activity> c = Robolectric.buildActivity(Activity.class).setup();
        settle();
        assertEquals(1, shown[0]);   // the start loads an ad and shows it once loaded
        // Pause, stop and settle let the process lifecycle report the app as backgrounded.
        c.pause().stop();
        settle();
        // Set while the app is backgrounded, so it applies to the very next return; the count
        // staying at 1 shows it was consumed there.
        MyAppOpenManager.skipNextAd = true;
        c.restart().resume();
        settle();
        assertEquals(1, shown[0]);
        c.pause().stop();
        settle();
        c.restart().resume();
        settle();
        // The flag does not carry over: the second return shows an ad again, so the count reaches
        // 2.
        assertEquals(2, shown[0]);
    }
}
