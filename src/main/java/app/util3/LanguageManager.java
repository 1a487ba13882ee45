package app.util3;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

import app.res.StringResolver;

/**
 * The app's languages, one index for both tables (LanguageHelper lists them in this order): the
 * locale tags and the names shown. The chosen index is AppSettings2's priority (-1: none chosen).
 */
public class LanguageManager {
    public static final String[] localeTags = {
            StringResolver.resolve("", ""), StringResolver.resolve("", ""), StringResolver.resolve("", ""),
            StringResolver.resolve("", ""), StringResolver.resolve("", ""), StringResolver.resolve("", ""),
            StringResolver.resolve("", ""), StringResolver.resolve("", ""), StringResolver.resolve("", ""),
            StringResolver.resolve("", ""), StringResolver.resolve("", ""), StringResolver.resolve("", ""),
            StringResolver.resolve("", ""), StringResolver.resolve("", ""), StringResolver.resolve("", ""),
            StringResolver.resolve("", ""), StringResolver.resolve("", ""), StringResolver.resolve("", ""),
            StringResolver.resolve("", ""), StringResolver.resolve("", ""), StringResolver.resolve("", ""),
            StringResolver.resolve("", ""), StringResolver.resolve("", ""), StringResolver.resolve("", ""),
            StringResolver.resolve("", ""), StringResolver.resolve("", ""), StringResolver.resolve("", "")};
    public static final String[] localeNames = {
            StringResolver.resolve("", ""), StringResolver.resolve("", ""), StringResolver.resolve("", ""),
            StringResolver.resolve("", ""), StringResolver.resolve("", ""), StringResolver.resolve("", ""),
            StringResolver.resolve("", ""), StringResolver.resolve("", ""), StringResolver.resolve("", ""),
            StringResolver.resolve("", ""), StringResolver.resolve("", ""), StringResolver.resolve("", ""),
            StringResolver.resolve("", ""), StringResolver.resolve("", ""), StringResolver.resolve("", ""),
            StringResolver.resolve("", ""), StringResolver.resolve("", ""), StringResolver.resolve("", ""),
            StringResolver.resolve("", ""), StringResolver.resolve("", ""), StringResolver.resolve("", ""),
            StringResolver.resolve("", ""), StringResolver.resolve("", ""), StringResolver.resolve("", ""),
            StringResolver.resolve("", ""), StringResolver.resolve("", ""), StringResolver.resolve("", "")};

    /** Keeps the chosen language and switches the app's resources to its locale. */
    public static void applyLocale(Context context, int index) {
        AppSettings2.getInstance(context).setPriority(index);
        AppSettings2.getInstance(context).save(context);
        Locale locale = index >= 0 && index < localeTags.length ? Locale.forLanguageTag(localeTags[index]) : Locale.getDefault();
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    public static String getLanguageName(Context context) {
        int index = AppSettings2.getInstance(context).getPriority();
        return localeNames[index >= 0 && index < localeNames.length ? index : 0];
    }
}
