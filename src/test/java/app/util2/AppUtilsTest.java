package app.util2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The update button's link opens in the store, else in any app; with no app for it, the tap does nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppUtilsTest {
    @Test
    public void launchViewIntentWithNoAppDoesNotThrow() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).checkActivities(true);
        AppUtils.launchViewIntent(app, "");
    }
}
