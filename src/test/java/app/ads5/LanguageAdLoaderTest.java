/*
 * Checks LanguageAdLoader's load-then-show order. show on an activity starts a load, and the main
 * looper is drained so the load completes. Then isAdReady is true, and showAd puts the card into a
 * new container whose headline view holds the expected text.
 */
package app.ads5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ads3.AdViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The language screen's native card: a load (as Dart asks for it) then shown in the small container. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LanguageAdLoaderTest {
    @Test
    public void loadsThenShowsTheCard() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LanguageAdLoader.INSTANCE.show(activity);
        // The load's completion is taken from the main looper, so isAdReady is checked only after
        // it runs.
        ShadowLooper.idleMainLooper();
        assertTrue(LanguageAdLoader.INSTANCE.isAdReady());
        LinearLayout container = new LinearLayout(activity);
        assertTrue(LanguageAdLoader.INSTANCE.showAd(activity, container, false));
        assertEquals("Placeholder ad", ((TextView) container.findViewById(AdViewIds.headlineId)).getText().toString());
    }
}
