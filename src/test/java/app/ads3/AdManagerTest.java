/*
 * Calls AdManager.initialize with the app context and a Kotlin function callback. It then checks
 * that MobileAds was flagged initialized and that the callback ran, both within the call.
 */
package app.ads3;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** AdMob starts once the package check passes, and the caller's callback runs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdManagerTest {
    @Test
    public void initializeStartsMobileAdsAfterThePackageCheck() {
        boolean[] called = {false};
        // The lambda implements a Kotlin Function0, so it must return Unit.
        AdManager.INSTANCE.initialize(RuntimeEnvironment.getApplication(), () -> {
            called[0] = true;
            return kotlin.Unit.INSTANCE;
        });
        assertTrue(MobileAds.initialized);
        assertTrue(called[0]);
    }
}
