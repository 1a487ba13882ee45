/*
 * Reports dark theme only when the settings provider's theme setting equals 1, matching
 * ThemeApplier.
 */
package util;

import android.content.Context;

/** Whether the dark theme is chosen (AppSettings2's sort order 1). */
public class ThemeUtils {
    public static boolean isDarkTheme(Context context) {
        return SettingsProvider.getInstance(context).getThemeSetting() == 1;
    }
}
