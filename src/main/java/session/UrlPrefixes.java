/*
 * One shared, mutable list that every caller reads and changes in place.
 */
package session;

import java.util.ArrayList;

/** Extra url prefixes that mark a platform-C0 page (filled from settings; none by default). */
public class UrlPrefixes {
    public static ArrayList<String> prefixes = new ArrayList<>();
}
