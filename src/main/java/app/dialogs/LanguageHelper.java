/*
 * Language lookups over the localeNames and localeTags tables inherited from LanguageManager. A
 * position found in localeTags is used directly as an index into localeNames, so the two tables
 * must stay aligned position by position. getLanguageCode prefers the index stored in
 * AppSettings2, then the position matching the device locale, then 0. buildLanguageList builds the
 * entries a language picker lists.
 */
package app.dialogs;

import android.content.Context;

import java.util.ArrayList;
import java.util.Locale;

import app.res.DimenIds;
import app.res.StringResolver;
import app.util3.AppSettings2;
import app.util3.LanguageManager;
import model.DownloadItem;
import app.report.ErrorReporter;

/**
 * Language helpers built on the locale tables of {@link LanguageManager}.
 */
public class LanguageHelper extends LanguageManager {

    /** Builds the list of language entries. */
    public static ArrayList<DownloadItem> buildLanguageList() {
        // Builds 27 entries in fixed order, each from a DimenIds constant and a resolved label,
        // all with the same false flag.
        ArrayList<DownloadItem> languages = new ArrayList<>();
        languages.add(new DownloadItem(DimenIds.ITEM_01, StringResolver.resolve("", ""), false));
        languages.add(new DownloadItem(DimenIds.ITEM_02, StringResolver.resolve("", ""), false));
        languages.add(new DownloadItem(DimenIds.ITEM_03, StringResolver.resolve("", ""), false));
        languages.add(new DownloadItem(DimenIds.ITEM_04, StringResolver.resolve("", ""), false));
        languages.add(new DownloadItem(DimenIds.ITEM_05, StringResolver.resolve("", ""), false));
        languages.add(new DownloadItem(DimenIds.ITEM_06, StringResolver.resolve("", ""), false));
        languages.add(new DownloadItem(DimenIds.ITEM_07, StringResolver.resolve("", ""), false));
        languages.add(new DownloadItem(DimenIds.ITEM_08, StringResolver.resolve("", ""), false));
        languages.add(new DownloadItem(DimenIds.ITEM_09, StringResolver.resolve("", ""), false));
        languages.add(new DownloadItem(DimenIds.ITEM_10, StringResolver.resolve("", ""), false));
        languages.add(new DownloadItem(DimenIds.ITEM_11, StringResolver.resolve("", ""), false));
        languages.add(new DownloadItem(DimenIds.ITEM_12, StringResolver.resolve("", ""), false));
        languages.add(new DownloadItem(DimenIds.ITEM_13, StringResolver.resolve("", ""), false));
        languages.add(new DownloadItem(DimenIds.ITEM_14, StringResolver.resolve("", ""), false));
        languages.add(new DownloadItem(DimenIds.ITEM_15, StringResolver.resolve("", ""), false));
        languages.add(new DownloadItem(DimenIds.ITEM_16, StringResolver.resolve("", ""), false));
        languages.add(new DownloadItem(DimenIds.ITEM_17, StringResolver.resolve("", ""), false));
        languages.add(new DownloadItem(DimenIds.ITEM_18, StringResolver.resolve("", ""), false));
        languages.add(new DownloadItem(DimenIds.ITEM_19, StringResolver.resolve("", ""), false));
        languages.add(new DownloadItem(DimenIds.ITEM_20, StringResolver.resolve("", ""), false));
        languages.add(new DownloadItem(DimenIds.ITEM_21, StringResolver.resolve("", ""), false));
        languages.add(new DownloadItem(DimenIds.ITEM_22, StringResolver.resolve("", ""), false));
        languages.add(new DownloadItem(DimenIds.ITEM_23, StringResolver.resolve("", ""), false));
        languages.add(new DownloadItem(DimenIds.ITEM_24, StringResolver.resolve("", ""), false));
        languages.add(new DownloadItem(DimenIds.ITEM_25, StringResolver.resolve("", ""), false));
        languages.add(new DownloadItem(DimenIds.ITEM_26, StringResolver.resolve("", ""), false));
        languages.add(new DownloadItem(DimenIds.ITEM_27, StringResolver.resolve("", ""), false));
        return languages;
    }

    /**
     * Returns the language code selected by the user, falling back to the
     * system locale and finally the first entry.
     */
    public static String getLanguageCode(Context ctx) {
        // -1 means no language has been stored yet. Any other value must be a valid localeNames
        // index, or the lookup below throws.
        int index = AppSettings2.getInstance(ctx).getLanguageIndex();
        if (index == -1) {
            index = detectLanguageIndex(ctx);
        }
        // Reached when neither a stored choice nor a locale match exists. For example, a stored -1
        // and a detection result of -1 give index 0, so the result is localeNames[0].
        if (index == -1) {
            index = 0;
        }
        return localeNames[index];
    }

    /**
     * Returns the first localeTags position matching the default Locale, or -1 when none matches.
     */
    public static int detectLanguageIndex(Context context) {
        int position = -1;
        try {
            Locale locale = Locale.getDefault();
            String language = locale.getLanguage();
            String fullLanguage = locale.getCountry();

            for (int index = 0; index < localeTags.length; index++) {
                String lang = localeTags[index];
                // A tag containing the resolved separator must equal language, separator and
                // country joined together. A tag without it is compared with the language alone. A
                // device set to language "en", country "GB" matches a plain "en" tag, but matches
                // a separator-bearing tag only if it is exactly "en" plus the separator plus "GB".
                if (lang.contains(StringResolver.resolve("", ""))) {
                    if (lang.equals(language + StringResolver.resolve("", "") + fullLanguage)) {
                        position = index;
                        // The first match wins, so when a plain tag and a regional tag could both
                        // match, table order decides.
                        break;
                    }
                } else {
                    if (lang.equals(language)) {
                        position = index;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Errors are printed and reported, and the method still returns whatever position was
            // found, -1 if none.
            ErrorReporter.getInstance().report(context, e);
        }
        return position;
    }

    /**
     * Reverse of getLanguageCode's lookup: an exact, case-sensitive match against localeNames. An
     * unknown or null code gives -1, the same value that getLanguageCode treats as no stored
     * choice.
     */
    public static int indexOfLanguageCode(String languageCode) {
        for (int i = 0; i < localeNames.length; i++) {
            if (localeNames[i].equals(languageCode)) {
                return i;
            }
        }
        return -1;
    }
}
