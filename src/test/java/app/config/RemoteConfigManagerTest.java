/*
 * Exercises the three-level lookup of a remote value against a real SharedPreferences store under
 * Robolectric, switching the fetched JSON on and off on the shared manager instance.
 */
package app.config;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.config2.RuleConfig;
import app.config3.PrefsHelper;

/** A remote value comes from the fetched config JSON, else from the stored settings, else the default. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RemoteConfigManagerTest {

    @Test
    public void fetchedJsonThenStoredValueThenDefault() {
        Context app = RuntimeEnvironment.getApplication();
        RemoteConfigManager config = RemoteConfigManager.getInstance();
        // apply() updates the in-memory preferences at once, so the stored values can be read on
        // the next lines without waiting for the disk write.
        PrefsHelper.getPreferences(app).edit().putInt("maxRetries", 7).putString("userAgent", "stored agent").apply();

        config.setConfigJson(null);
        assertEquals(7, config.getInt(app, "maxRetries", 3));
        // A key that is in neither the JSON nor the preferences returns the caller's default, 3.
        assertEquals(3, config.getInt(app, "other", 3));
        assertEquals("stored agent", RuleConfig.getUserAgent(app));

        config.setConfigJson("{\"maxRetries\": 5, \"userAgent\": \"remote agent\"}");
        assertEquals(5, config.getInt(app, "maxRetries", 3));
        // RuleConfig.getUserAgent follows the same order, so the JSON value now beats the stored
        // one.
        assertEquals("remote agent", RuleConfig.getUserAgent(app));

        config.setConfigJson("{\"maxRetries\": \"many\"}");  // a value of the wrong type falls back
        assertEquals(7, config.getInt(app, "maxRetries", 3));
        // getInstance hands back one shared manager, so the JSON is cleared again to keep it from
        // carrying into other tests in the same run.
        config.setConfigJson(null);
    }
}
