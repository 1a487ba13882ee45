/*
 * keyFor puts "ad_ids_" in front of the package name, so "com.a" gives "ad_ids_com.a". decode
 * hands the stored string back as it is.
 */
package app.ads2;

/**
 * The stored server list of ad-unit ids: the preference key it is kept under for a package, and its
 * stored form (kept as the JSON itself).
 */
public final class AdKeyCodec {
    public static String keyFor(String packageName) {
        return "ad_ids_" + packageName;
    }

    public static String decode(String packageName, String stored) {
        return stored;
    }
}
