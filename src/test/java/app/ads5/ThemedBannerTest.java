/*
 * Checks ThemedBanner on one container. A first showIn starts a load and returns false, and
 * running the main looper completes it. A second showIn adds exactly one child whose headline
 * carries the expected text, and detach then removes it.
 */
package app.ads5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ads3.AdViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The list banner loads its native ad and shows it in the row's container; detach takes it out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThemedBannerTest {
    @Test
    public void showsThePlaceholderAdInTheContainer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout container = new LinearLayout(activity);
        ThemedBanner banner = ThemedBanner.getInstance();
        // Nothing is loaded yet, so this first call only starts loading and shows nothing.
        assertFalse(banner.showIn(activity, container));
        ShadowLooper.idleMainLooper();
        assertTrue(banner.isLoaded());
        assertTrue(banner.showIn(activity, container));
        // Exactly one child, so a show adds one card view and nothing more.
        assertEquals(1, container.getChildCount());
        View headline = container.findViewById(AdViewIds.headlineId);
        assertEquals("Placeholder ad", ((TextView) headline).getText().toString());
        // detach takes the activity, not the container, yet this container must end up empty.
        banner.detach(activity);
        assertEquals(0, container.getChildCount());
    }
}
