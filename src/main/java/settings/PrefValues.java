/*
 * Each getter calls StringResolver.resolve afresh and returns its result unchanged. Nothing is
 * cached, so repeated calls repeat the work and the keys exist only in what resolve returns.
 */
package settings;

import app.res.StringResolver;

/** The stored names of the theme and mode preferences (hidden like the app's other strings). */
public class PrefValues {
    public static String autoKey() { return StringResolver.resolve("", ""); }
    public static String customKey() { return StringResolver.resolve("", ""); }
    public static String darkKey() { return StringResolver.resolve("", ""); }
    public static String lightKey() { return StringResolver.resolve("", ""); }
    public static String modeKey() { return StringResolver.resolve("", ""); }
    public static String alternateModeKey() { return StringResolver.resolve("", ""); }
}
