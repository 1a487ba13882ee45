/*
 * Lazily created singleton extending IntentLauncher whose referrer is a fixed resolved string.
 * configKey is resolved once, when the class loads.
 */
package app.dialogs;

import android.content.Context;

import app.res.StringResolver;
import app.util3.IntentLauncher;

/**
 * Singleton configuration provider.
 */
public class ConfigProvider extends IntentLauncher {

    private static ConfigProvider instance;

    public static final String configKey = StringResolver.resolve("", "");

    private ConfigProvider() {
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized ConfigProvider getInstance() {
        if (instance == null) {
            instance = new ConfigProvider();
        }
        return instance;
    }

    @Override
    public String getReferrer(final Context context) {
        // The context argument does not affect the result.
        return StringResolver.resolve("", "");
    }

}
