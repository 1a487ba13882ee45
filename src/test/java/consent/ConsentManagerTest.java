/*
 * Drives ConsentManager against a ConsentInformation whose static fields pick the outcome. Each
 * callback is recorded into heard as a short string, so the order can be checked by index. The
 * fields are reset after each test, so status, form availability and update error start again from
 * not required, no form and no error.
 */
package consent;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.google.android.ump.ConsentInformation;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The consent request's outcomes: not required, a form to load and show, none to show, a failed update. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConsentManagerTest {
    /**
     * Shared across every request in one test, so indexes count across calls: outcomes expects
     * five entries in order.
     */
    private final List<String> heard = new ArrayList<>();
    private final ConsentCallback callback = new ConsentCallback() {
        @Override
        public void onConsentStatus(int status) {
            heard.add("status " + status);
        }

        @Override
        public void onFormStart() {
            heard.add("start");
        }

        @Override
        public void onFormLoaded() {
            heard.add("loaded");
        }

        @Override
        public void onError(String error) {
            heard.add("error " + error);
        }
    };

    @After
    public void reset() {
        ConsentInformation.status = ConsentInformation.ConsentStatus.NOT_REQUIRED;
        ConsentInformation.formAvailable = false;
        ConsentInformation.updateError = null;
    }

    @Test
    public void outcomes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConsentManager.getInstance().requestConsent(activity, callback);
        // With the status not required, the request still reports through onError with an empty
        // message, which gives "error ".
        assertEquals("error ", heard.get(0));

        ConsentInformation.status = ConsentInformation.ConsentStatus.REQUIRED;
        ConsentInformation.formAvailable = true;
        // Required with a form available: the request loads the form and reports loaded without
        // showing it.
        ConsentManager.getInstance().requestConsent(activity, callback);
        assertEquals("loaded", heard.get(1));
        // Showing the form adds two entries: start, then the status OBTAINED.
        ConsentManager.getInstance().showConsentForm(activity);
        assertEquals("start", heard.get(2));
        assertEquals("status " + ConsentInformation.ConsentStatus.OBTAINED, heard.get(3));

        // A set update error ends the request in onError with that text, even though the status is
        // still required and a form is available.
        ConsentInformation.updateError = "offline";
        ConsentManager.getInstance().requestConsent(activity, callback);
        assertEquals("error offline", heard.get(4));
    }

    @Test
    public void requiredWithoutFormEndsInError() {
        ConsentInformation.status = ConsentInformation.ConsentStatus.REQUIRED;
        ConsentManager.getInstance().requestConsent(Robolectric.buildActivity(Activity.class).setup().get(), callback);
        // Required with no form gives exactly one entry, the empty-message error, and no loaded
        // entry.
        assertEquals("[error ]", heard.toString());
    }
}
