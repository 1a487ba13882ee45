package res;

import videodownloader.downloader.videoplayer.R;

/** Style resource ids, by the names its callers use. */
public final class StyleIds {
    public static final int toolbarTitle = R.style.toolbar_title;
}
