/*
 * Maps a stored index to a locale and applies it. applyLocale saves the index through
 * AppSettings2, and applyStoredLocale sets it as the JVM default and on both the given context's
 * resources and the application's resources. Any index outside the arrays, including the -1
 * default, falls back to the locale captured when this class loaded. localeNames and localeTags
 * are parallel: position i in one matches position i in the other.
 */
package app.util3;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The languages the app offers (name and locale tag, same order) and the chosen one, stored as its
 * index in AppSettings2's languageIndex; -1 follows the system language.
 */
public class LanguageManager {
    /**
     * Saved indexes point into these arrays, so reordering or inserting entries changes what
     * existing users get.
     */
    public static String[] localeNames = {
            "English", "Español", "Português", "Français", "Deutsch", "Italiano", "Русский", "Türkçe", "العربية",
            "हिन्दी", "Bahasa Indonesia", "Bahasa Melayu", "ไทย", "Tiếng Việt", "日本語", "한국어", "简体中文", "繁體中文",
            "Polski", "Nederlands", "Українська", "فارسی", "বাংলা", "اردو", "Filipino", "Română", "Svenska"};
    public static String[] localeTags = {
            "en", "es", "pt", "fr", "de", "it", "ru", "tr", "ar", "hi", "in", "ms", "th", "vi", "ja", "ko", "zh-CN", "zh-TW",
            "pl", "nl", "uk", "fa", "bn", "ur", "fil", "ro", "sv"};
    /**
     * Captured once at class load, before setDefault replaces the default, so the system language
     * can still be restored later.
     */
    private static final Locale systemLocale = Locale.getDefault();

    public static Locale getLocale(int index) {
        // Example: index 16 gives Locale.forLanguageTag("zh-CN"); -1 or 27 gives systemLocale.
        return index >= 0 && index < localeTags.length ? Locale.forLanguageTag(localeTags[index]) : systemLocale;
    }

    /** Stores the choice and applies it to this context and the application's resources. */
    public static void applyLocale(Context context, int index) {
        AppSettings2.getInstance(context).setLanguageIndex(index);
        // Saving persists the choice; applyStoredLocale reads the same in-memory instance, so it
        // sees the new index either way.
        AppSettings2.getInstance(context).save(context);
        applyStoredLocale(context);
    }

    public static void applyStoredLocale(Context context) {
        Locale locale = getLocale(AppSettings2.getInstance(context).getLanguageIndex());
        Locale.setDefault(locale);
        update(context.getResources(), locale);
        // Activity and application hold separate Resources objects, so both are updated.
        update(context.getApplicationContext().getResources(), locale);
    }

    private static void update(Resources resources, Locale locale) {
        // A copy is changed so the live configuration is not mutated before updateConfiguration.
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    public static String getLanguageName(Context context) {
        int index = AppSettings2.getInstance(context).getLanguageIndex();
        // With no valid choice, shows the system language's name in that language, e.g. "Deutsch"
        // for a German system.
        return index >= 0 && index < localeNames.length ? localeNames[index] : systemLocale.getDisplayLanguage(systemLocale);
    }
}
