package app.util3;

/** Resource ids by type, by the names its callers use. */
public final class R {
    public static final class string {
        public static final int messageDownloadError = videodownloader.downloader.videoplayer.R.string.message_download_error;
        public static final int messageDownloadDone = videodownloader.downloader.videoplayer.R.string.message_download_done;
    }
    public static final class color {
        public static final int colorError = videodownloader.downloader.videoplayer.R.color.color_error;
        public static final int colorInfo = videodownloader.downloader.videoplayer.R.color.color_info;
    }
}
