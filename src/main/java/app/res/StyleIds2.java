package app.res;

import videodownloader.downloader.videoplayer.R;

/** Style ids under the names the code uses. */
public final class StyleIds2 {
    public static int toolbarStyle = R.style.ToolbarTitle;
    public static int toolbarTitle = R.style.ToolbarTitle;
}
