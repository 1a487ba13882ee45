/*
 * Holds six lists of resolved extension strings, filled by the constructor, and classifies an
 * extension or file name as one of the numeric types 2 to 7, or 100 when nothing matches.
 * typeOfFileName cuts out the part after the last resolved separator and hands it to typeOf, which
 * tries the lists in a fixed order. The isType methods test whether a list entry ends with the
 * given text, while the endsWith methods test whether a URL ends with a list entry.
 * extensionForType maps a type back to a resolved extension string.
 */
package app.config2;

import app.res.StringResolver;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.ArrayList;

public class FileTypes {
    private static FileTypes instance;
    /**
     * Each list is filled at construction and never changed afterwards by this code.
     */
    private ArrayList<String> typeTwoExts = new ArrayList<>();
    private ArrayList<String> typeFourExts = new ArrayList<>();
    private ArrayList<String> typeThreeExts = new ArrayList<>();
    private ArrayList<String> typeFiveExts = new ArrayList<>();
    private ArrayList<String> typeSixExts = new ArrayList<>();
    private ArrayList<String> typeSevenExts = new ArrayList<>();

    /**
     * Lazy singleton without locking; because the constructor is public, an instance built
     * separately gets its own copy of the same defaults.
     */
    public static FileTypes getInstance() {
        if (instance == null) {
            instance = new FileTypes();
        }
        return instance;
    }

    /**
     * Load order has no effect on classification, since the lists are independent; the order that
     * matters is the one in typeOf.
     */
    public FileTypes() {
        loadTypeFourDefaults();
        loadTypeTwoDefaults();
        loadTypeThreeDefaults();
        loadTypeFiveDefaults();
        loadTypeSixDefaults();
        loadTypeSevenDefaults();
    }

    /**
     * Unlike the other loaders, this one returns when the list is null instead of creating it; at
     * construction the field initializer means the list is never null.
     */
    private void loadTypeFiveDefaults() {
        if (typeFiveExts == null) {
            return;
        }
        // The isEmpty guard means a loader adds its entries only once, even if it is called again.
        if (typeFiveExts.isEmpty()) {
            typeFiveExts.add(StringResolver.resolve("", ""));
            typeFiveExts.add(StringResolver.resolve("", ""));
        }
    }

    private void loadTypeSixDefaults() {
        if (typeSixExts == null) {
            typeSixExts = new ArrayList<>();
        }
        if (typeSixExts.isEmpty()) {
            typeSixExts.add(StringResolver.resolve("", ""));
            typeSixExts.add(StringResolver.resolve("", ""));
        }
    }

    private void loadTypeFourDefaults() {
        if (typeFourExts == null) {
            typeFourExts = new ArrayList<>();
        }
        if (typeFourExts.isEmpty()) {
            typeFourExts.add(StringResolver.resolve("", ""));
            typeFourExts.add(StringResolver.resolve("", ""));
            typeFourExts.add(StringResolver.resolve("", ""));
            typeFourExts.add(StringResolver.resolve("", ""));
            typeFourExts.add(StringResolver.resolve("", ""));
            typeFourExts.add(StringResolver.resolve("", ""));
            typeFourExts.add(StringResolver.resolve("", ""));
            typeFourExts.add(StringResolver.resolve("", ""));
            typeFourExts.add(StringResolver.resolve("", ""));
            typeFourExts.add(StringResolver.resolve("", ""));
            typeFourExts.add(StringResolver.resolve("", ""));
            typeFourExts.add(StringResolver.resolve("", ""));
            typeFourExts.add(StringResolver.resolve("", ""));
        }
    }

    private void loadTypeSevenDefaults() {
        if (typeSevenExts == null) {
            typeSevenExts = new ArrayList<>();
        }
        if (typeSevenExts.isEmpty()) {
            typeSevenExts.add(StringResolver.resolve("", ""));
            typeSevenExts.add(StringResolver.resolve("", ""));
            typeSevenExts.add(StringResolver.resolve("", ""));
            typeSevenExts.add(StringResolver.resolve("", ""));
            typeSevenExts.add(StringResolver.resolve("", ""));
            typeSevenExts.add(StringResolver.resolve("", ""));
            typeSevenExts.add(StringResolver.resolve("", ""));
            typeSevenExts.add(StringResolver.resolve("", ""));
            typeSevenExts.add(StringResolver.resolve("", ""));
            typeSevenExts.add(StringResolver.resolve("", ""));
            typeSevenExts.add(StringResolver.resolve("", ""));
        }
    }

    private void loadTypeThreeDefaults() {
        if (typeThreeExts == null) {
            typeThreeExts = new ArrayList<>();
        }
        if (typeThreeExts.isEmpty()) {
            typeThreeExts.add(StringResolver.resolve("", ""));
            typeThreeExts.add(StringResolver.resolve("", ""));
            typeThreeExts.add(StringResolver.resolve("", ""));
            typeThreeExts.add(StringResolver.resolve("", ""));
            typeThreeExts.add(StringResolver.resolve("", ""));
            typeThreeExts.add(StringResolver.resolve("", ""));
        }
    }

    private void loadTypeTwoDefaults() {
        if (typeTwoExts == null) {
            typeTwoExts = new ArrayList<>();
        }
        if (typeTwoExts.isEmpty()) {
            typeTwoExts.add(StringResolver.resolve("", ""));
            typeTwoExts.add(StringResolver.resolve("", ""));
            typeTwoExts.add(StringResolver.resolve("", ""));
            typeTwoExts.add(StringResolver.resolve("", ""));
            typeTwoExts.add(StringResolver.resolve("", ""));
            typeTwoExts.add(StringResolver.resolve("", ""));
            typeTwoExts.add(StringResolver.resolve("", ""));
            typeTwoExts.add(StringResolver.resolve("", ""));
            typeTwoExts.add(StringResolver.resolve("", ""));
            typeTwoExts.add(StringResolver.resolve("", ""));
            typeTwoExts.add(StringResolver.resolve("", ""));
            typeTwoExts.add(StringResolver.resolve("", ""));
        }
    }

    /**
     * Types 5, 100 and any unlisted value fall back to the string resolved at the top, except that
     * 100 has its own case. For type 3, the MimeTypeMap extension for contentType is preferred,
     * prefixed with a resolved string, with a fixed value used when contentType is empty or
     * unknown to MimeTypeMap.
     */
    public String extensionForType(int t, String contentType) {
        String translated = StringResolver.resolve("", "");
        switch (t) {
            case 100:
                translated = StringResolver.resolve("", "");
                break;
            case 2:
                translated = StringResolver.resolve("", "");
                break;
            case 3:
                if (!TextUtils.isEmpty(contentType)) {
                    String singleton = MimeTypeMap.getSingleton().getExtensionFromMimeType(contentType);
                    if (!TextUtils.isEmpty(singleton)) {
                        translated = StringResolver.resolve("", "") + singleton;
                        break;
                    } else {
                        translated = StringResolver.resolve("", "");
                    }
                } else {
                    translated = StringResolver.resolve("", "");
                }
                break;
            case 4:
                translated = StringResolver.resolve("", "");
                break;
            case 6:
                translated = StringResolver.resolve("", "");
                break;
            case 7:
                translated = StringResolver.resolve("", "");
                break;
        }
        return translated;
    }

    /**
     * Order settles overlaps: an extension accepted by several lists gets the first of 4, 2, 3, 5,
     * 6, 7. That order differs from addFromUrl's order of 2, 3, 4, 6, 7, so the two can type the
     * same extension differently.
     */
    public int typeOf(String ext) {
        if (isTypeFour(ext)) {
            return 4;
        }
        if (isTypeTwo(ext)) {
            return 2;
        }
        if (isTypeThree(ext)) {
            return 3;
        }
        if (isTypeFive(ext)) {
            return 5;
        }
        if (isTypeSix(ext)) {
            return 6;
        }
        if (isTypeSeven(ext)) {
            return 7;
        }
        return 100;
    }

    /**
     * Takes everything after the last occurrence of the resolved separator; for example, a
     * 9-character name with the separator at index 5 yields its last 3 characters. An empty name,
     * a name without the separator, or an exception gives 100.
     */
    public int typeOfFileName(String fileName) {
        try {
            if (!TextUtils.isEmpty(fileName) && fileName.contains(StringResolver.resolve("", ""))) {
                String ext = fileName.substring(fileName.lastIndexOf(StringResolver.resolve("", "")) + 1);
                return typeOf(ext);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return 100;
    }

    /**
     * An entry matches when it ends with ext, so any suffix of an entry matches, and an empty ext
     * matches every entry. Through typeOf, a file name ending in the separator gives an empty ext
     * and therefore type 4.
     */
    public boolean isTypeFive(String ext) {
        for (String e : typeFiveExts) {
            if (e.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * addFromUrl consults this only after types 2, 3 and 4 have failed.
     */
    public boolean isTypeSix(String ext) {
        for (String e : typeSixExts) {
            if (e.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checked first by typeOf, so an extension accepted here never reaches the other lists there.
     */
    public boolean isTypeFour(String ext) {
        for (String e : typeFourExts) {
            if (e.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The reverse of isTypeFour: a whole entry must be a suffix of url, and the URL is tested as
     * given, including any query string.
     */
    public boolean endsWithTypeFour(String url) {
        for (String s : typeFourExts) {
            if (url.endsWith(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The last list that typeOf and addFromUrl try before giving up with 100 or null.
     */
    public boolean isTypeSeven(String ext) {
        for (String e : typeSevenExts) {
            if (e.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * addFromUrl reaches this only when its allowChunked argument is true; typeOf checks it
     * unconditionally after types 4 and 2.
     */
    public boolean isTypeThree(String ext) {
        for (String e : typeThreeExts) {
            if (e.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same entry-as-suffix test as endsWithTypeFour, applied to the type three entries; it returns
     * false only after every entry is tried.
     */
    public boolean endsWithTypeThree(String url) {
        for (String s : typeThreeExts) {
            if (url.endsWith(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A match here makes addFromUrl report the URL to ErrorReporter before it creates the record.
     */
    public boolean isTypeTwo(String ext) {
        for (String e : typeTwoExts) {
            if (e.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * String.endsWith is case-sensitive, so an entry matches only when the URL's ending has
     * exactly the same case.
     */
    public boolean endsWithTypeTwo(String url) {
        for (String s : typeTwoExts) {
            if (url.endsWith(s)) {
                return true;
            }
        }
        return false;
    }
}
