/*
 * Checks that a link shared into the app by a send intent is passed on to the main browser screen
 * as its view data. The link is put under the extra key given by StringResolver.
 */
package videodownloader.downloader.videoplayer.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.res.StringResolver;

@RunWith(RobolectricTestRunner.class)
public class IntentUrlActivityTest {
    @Test
    public void sharedLinkOpensMainScreen() {
        Intent shared = new Intent(Intent.ACTION_SEND).putExtra(StringResolver.resolve("", ""), "http://127.0.0.1:8765/page.html");
        // The activity starts the next screen during setup, so that intent is already recorded
        // when setup returns.
        IntentUrlActivity activity = Robolectric.buildActivity(IntentUrlActivity.class, shared).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewWebActivity.class.getName(), next.getComponent().getClassName());
        // The shared text becomes the intent's data unchanged.
        assertEquals("http://127.0.0.1:8765/page.html", next.getDataString());
    }
}
