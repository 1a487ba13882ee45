package toast;

import videodownloader.downloader.videoplayer.R;

/** String resource ids, by the names its callers use. */
public final class ToastStrings {
    public static final int message = R.string.message;
}
