package ui.feedback;

/** Resource ids by type, by the names its callers use. */
public final class R {
    public static final class layout {
        public static final int item_feedback_photo_add = videodownloader.downloader.videoplayer.R.layout.item_feedback_photo_add;
        public static final int item_feedback_photo = videodownloader.downloader.videoplayer.R.layout.item_feedback_photo;
    }
    public static final class id {
        public static final int iv_feedback_img = videodownloader.downloader.videoplayer.R.id.iv_feedback_img;
        public static final int iv_delete_img = videodownloader.downloader.videoplayer.R.id.iv_delete_img;
        public static final int iv_feedback_photo_add = videodownloader.downloader.videoplayer.R.id.iv_feedback_photo_add;
    }
}
