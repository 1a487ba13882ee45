/*
 * Holds three menu ids as final constants: two context menus and one options menu.
 */
package res;

import videodownloader.downloader.videoplayer.R;

/** Menu resource ids, by the names its callers use. */
public final class MenuRes {
    public static final int BOOKMARK_CONTEXT = R.menu.bookmark_context;
    public static final int HISTORY_CONTEXT = R.menu.history_context;
    public static final int OPTIONS_MENU = R.menu.options_menu;
}
