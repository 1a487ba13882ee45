package app.res;

/** Plural ids under the names the code uses. */
public final class LocaleTable {
    // main screen (browser, tabs, address input, bookmarks, history)
    public static int a = videodownloader.downloader.videoplayer.R.plurals.tab_count;
}
