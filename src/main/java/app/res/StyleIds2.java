package app.res;

/** Style ids under the names the code uses. */
public final class StyleIds2 {
    // main screen (browser, tabs, address input, bookmarks, history)
    public static int input_dialog_theme = videodownloader.downloader.videoplayer.R.style.InputDialogTheme;
    public static int DIALOG_THEME = videodownloader.downloader.videoplayer.R.style.BrowserDialogTheme;
    public static int TOOLBAR_THEME = videodownloader.downloader.videoplayer.R.style.ToolbarTitle;
    public static int e = videodownloader.downloader.videoplayer.R.style.TabTitle;
    public static int g = videodownloader.downloader.videoplayer.R.style.TabTitleSelected;
}
