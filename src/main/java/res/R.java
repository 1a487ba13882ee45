package res;

/** Resource ids by type, by the names its callers use. */
public final class R {
    public static final class layout {
        public static final int notification_tools = videodownloader.downloader.videoplayer.R.layout.notification_tools;
    }
    public static final class drawable {
        public static final int ic_notification = videodownloader.downloader.videoplayer.R.drawable.ic_notification;
    }
    public static final class id {
        public static final int btn_tools = videodownloader.downloader.videoplayer.R.id.btn_tools;
        public static final int btn_lightning_prefer = videodownloader.downloader.videoplayer.R.id.btn_lightning_prefer;
    }
}
