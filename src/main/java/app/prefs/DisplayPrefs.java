/*
 * Reads two page settings from the default shared preferences, each with a default that applies
 * until a value is stored.
 */
package app.prefs;

import android.content.Context;
import android.preference.PreferenceManager;

/** The browser's page settings: user agent (2 = desktop) and form data saving. */
public class DisplayPrefs {
    private static final String KEY_USER_AGENT = "user_agent_mode";
    private static final String KEY_SAVE_FORM_DATA = "save_form_data";

    public static int getUserAgentMode(Context context) {
        // Returns mode 1 when nothing has been stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_USER_AGENT, 1);
    }

    public static boolean isSaveFormDataEnabled(Context context) {
        // Form data saving is on by default.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_SAVE_FORM_DATA, true);
    }
}
