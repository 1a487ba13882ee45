/*
 * Exposes the plural string resource for a tab count.
 */
package app.res;

import videodownloader.downloader.videoplayer.R;

/** Resource resource ids, by the names its callers use. */
public final class LocaleTable {
    public static final int tabCount = R.plurals.tab_count;
}
