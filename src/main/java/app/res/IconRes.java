package app.res;

/** Start-page tile icons under the names the code uses. */
public final class IconRes {
    // main screen (browser, tabs, address input, bookmarks, history)
    public static int moreIcon = videodownloader.downloader.videoplayer.R.drawable.tile_more;
    public static int waIcon = videodownloader.downloader.videoplayer.R.drawable.tile_status;
    public static int stickerIcon = videodownloader.downloader.videoplayer.R.drawable.tile_sticker;
    public static int storageIcon = videodownloader.downloader.videoplayer.R.drawable.tile_storage;
    public static int siteIcon = videodownloader.downloader.videoplayer.R.drawable.tile_site;
    public static int tgIcon = videodownloader.downloader.videoplayer.R.drawable.tile_tg;
    public static int fbIcon = videodownloader.downloader.videoplayer.R.drawable.tile_fb;
    public static int toolboxIcon = videodownloader.downloader.videoplayer.R.drawable.tile_toolbox;
}
