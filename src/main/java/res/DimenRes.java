package res;

import videodownloader.downloader.videoplayer.R;

/** Dimension resource ids, by the names its callers use. */
public final class DimenRes {
    public static final int dialog_max_width = R.dimen.dialog_max_width;
    public static final int dialog_margin = R.dimen.dialog_margin;
}
