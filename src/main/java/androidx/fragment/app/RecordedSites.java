/*
 * getAll returns the set itself, so callers change it in place; it lives for the process.
 */
package androidx.fragment.app;

import java.util.HashSet;

/** Sites whose page visit has been recorded this session. */
public final class RecordedSites {
    private static final HashSet<String> sites = new HashSet<>();

    public static HashSet<String> getAll() {
        return sites;
    }
}
