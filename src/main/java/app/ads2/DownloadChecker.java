/*
 * resolve returns its argument unchanged, so a null id comes back null.
 */
package app.ads2;

/** The ad-unit id that a server entry names once its format prefix is cut off (the entry is the id). */
public final class DownloadChecker {
    public static String resolve(String id) {
        return id;
    }
}
