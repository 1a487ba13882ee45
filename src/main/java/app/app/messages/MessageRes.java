package app.app.messages;

import videodownloader.downloader.videoplayer.R;

/** String resource ids, by the names its callers use. */
public final class MessageRes {
    public static final int shareFailed = R.string.share_failed;
}
