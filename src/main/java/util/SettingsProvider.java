/*
 * getInstance builds a fresh object on every call and holds only the application context, so no
 * Activity is kept.
 */
package util;

import android.content.Context;

import app.util3.AppSettings2;

/** The stored theme setting: 1 dark, else light. */
public class SettingsProvider {
    private final Context context;

    private SettingsProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    public static SettingsProvider getInstance(Context context) {
        return new SettingsProvider(context);
    }

    /**
     * Reads the value anew on each call from AppSettings2's getSortOrder.
     */
    public int getThemeSetting() {
        return AppSettings2.getInstance(context).getSortOrder();
    }
}
