/*
 * Sets the activity's theme: setting 1 picks the dark style, any other value light.
 */
package util;

import android.app.Activity;

import res.Styles;

/** Puts the screen in the theme that the setting names. */
public class ThemeApplier {
    public static void apply(Activity activity, int setting) {
        activity.setTheme(setting == 1 ? Styles.AppThemeDark : Styles.AppThemeLight);
    }
}
