/*
 * A stateless static step that passes the given Activity on to LanguageManager.applyStoredLocale.
 */
package startup;

import android.app.Activity;

import app.util3.LanguageManager;

/** The per-screen start-up hook (one role under many names): the screen takes the chosen language. */
public class AppInitializer {
    public static void init(Activity activity) {
        LanguageManager.applyStoredLocale(activity);
    }
}
