package app.resources;

import videodownloader.downloader.videoplayer.R;

/** Layout ids under the names the code uses. */
public final class LayoutRes {
    public static int shareLayout = R.layout.sheet_share;
}
