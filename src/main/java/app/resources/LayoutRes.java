package app.resources;

import videodownloader.downloader.videoplayer.R;

/** Layout resource ids, by the names its callers use. */
public final class LayoutRes {
    public static final int rateLayout = R.layout.rate_layout;
    public static final int promptLayout = R.layout.prompt_layout;
    public static final int shareLayout = R.layout.share_layout;
}
