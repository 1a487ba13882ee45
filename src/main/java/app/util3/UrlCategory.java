/*
 * Keeps an in-memory map from host name to category string and classifies URLs by keywords found
 * in that category. putCategory, removeCategory and clearCategories edit the map, and
 * lookupCategory reads it. isSuspicious and classify build on lookupCategory. The map is static
 * and unsynchronized, shared by all callers and lost when the process ends.
 */
package app.util3;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

import app.res.StringResolver;

public class UrlCategory {
    public static final String keywordForType2 = StringResolver.resolve("", "");
    private static final String keywordForType1 = StringResolver.resolve("", "");
    public static final String keywordForType4 = StringResolver.resolve("", "");

    private static final String suspectKeyword = StringResolver.resolve("", "");

    private static final String suspectCategory = StringResolver.resolve("", "");

    private static final String suspectPrefix = StringResolver.resolve("", "");

    private static final String[] suspectNames = {
            StringResolver.resolve("", ""),
            StringResolver.resolve("", ""),
            StringResolver.resolve("", ""),
            StringResolver.resolve("", ""),
            StringResolver.resolve("", ""),
            StringResolver.resolve("", ""),
            StringResolver.resolve("", ""),
            StringResolver.resolve("", ""),
            StringResolver.resolve("", ""),
            StringResolver.resolve("", ""),
            StringResolver.resolve("", ""),
            StringResolver.resolve("", ""),
            StringResolver.resolve("", ""),
            StringResolver.resolve("", "")
    };

    /**
     * Keys are matched exactly as given, so "a.com" and "A.com" are separate entries.
     */
    private static HashMap<String, String> categoryCache = new HashMap<>();

    /**
     * An empty host or category is ignored; storing a host again replaces its earlier category.
     */
    public static void putCategory(Context context, String hostName, String category) {
        if (TextUtils.isEmpty(hostName) || TextUtils.isEmpty(category)) {
            return;
        }
        if (categoryCache != null) {
            categoryCache.put(hostName, category);
        }
    }

    /**
     * True when the category contains suspectKeyword or equals suspectCategory. It is also true
     * when the category starts with suspectPrefix plus a listed name, or contains a listed name
     * wrapped in two resolved strings. Nothing matches while suspectKeyword is empty, and
     * exceptions give false.
     */
    public static boolean isSuspicious(Context context, String url) {
        try {
            String category = lookupCategory(context, url);
            if (!TextUtils.isEmpty(category) && !TextUtils.isEmpty(suspectKeyword)) {

                if (category.contains(suspectKeyword) || category.equals(suspectCategory)) {
                    return true;
                }

                for (String name : suspectNames) {
                    if (category.startsWith(suspectPrefix + name)) {
                        return true;
                    }
                    if (category.contains(StringResolver.resolve("", "") + name + StringResolver.resolve("", ""))) {
                        return true;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * A host that was never stored gives null rather than "", because HashMap.get returns null;
     * the callers here test with TextUtils.isEmpty, which treats both the same.
     */
    public static String lookupCategory(Context context, String hostName) {
        if (TextUtils.isEmpty(hostName)) {
            return "";
        }
        String category = "";
        if (categoryCache != null) {
            category = categoryCache.get(hostName);
        }
        return category;
    }

    /**
     * The tests run in a fixed order, so a category containing both the type-2 and type-1 keywords
     * returns 2. Unknown categories, and categories that match nothing, return 3.
     */
    public static int classify(Context context, String url) {
        String category = lookupCategory(context, url);
        if (!TextUtils.isEmpty(category)) {
            if (category.contains(UrlCategory.keywordForType2)) {
                return 2;
            } else if (category.contains(UrlCategory.keywordForType1)) {
                return 1;
            } else if (category.contains(UrlCategory.keywordForType4)) {
                return 4;
            } else if (UrlCategory.isSuspicious(context, url)) {
                return 5;
            }
        }
        return 3;
    }

    /**
     * Tests the URL string itself against a resolved prefix and a resolved substring, with no map
     * lookup.
     */
    public static boolean isSpecialUrl(String url) {
        try {
            if (!TextUtils.isEmpty(url) && (url.startsWith(StringResolver.resolve("", "")) || url.contains(StringResolver.resolve("", "")))) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void clearCategories(Context context) {
        if (categoryCache != null) {
            categoryCache.clear();
        }
    }

    /**
     * An empty host is ignored; removing a host that is not stored changes nothing.
     */
    public static void removeCategory(Context context, String hostName) {
        if (TextUtils.isEmpty(hostName)) {
            return;
        }
        if (categoryCache != null) {
            categoryCache.remove(hostName);
        }
    }
}
