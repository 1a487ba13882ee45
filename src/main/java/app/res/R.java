package app.res;

/** Resource ids under the R names some adapters use. */
public final class R {
    public static final class layout {
        public static int item_list_thumbnail = videodownloader.downloader.videoplayer.R.layout.item_list_thumbnail;
    }

    public static final class id {
        public static int tv_thumbnail_desc = videodownloader.downloader.videoplayer.R.id.tv_thumbnail_desc;
        public static int iv_item_thumb = videodownloader.downloader.videoplayer.R.id.iv_item_thumb;
    }
}
