package res;

/** Menu ids under the names the code uses. */
public final class MenuRes {
    // main screen (browser, tabs, address input, bookmarks, history)
    public static int BOOKMARK_CONTEXT = videodownloader.downloader.videoplayer.R.menu.bookmark_context;
    public static int HISTORY_CONTEXT = videodownloader.downloader.videoplayer.R.menu.history_context;
    public static int OPTIONS_MENU = videodownloader.downloader.videoplayer.R.menu.history_options;
}
