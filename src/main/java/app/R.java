package app;

/** Resource ids by type, by the names its callers use. */
public final class R {
    public static final class id {
        public static final int download_button = videodownloader.downloader.videoplayer.R.id.download_button;
        public static final int share_button = videodownloader.downloader.videoplayer.R.id.share_button;
        public static final int play_button = videodownloader.downloader.videoplayer.R.id.play_button;
        public static final int content_layout = videodownloader.downloader.videoplayer.R.id.content_layout;
        public static final int position_text = videodownloader.downloader.videoplayer.R.id.position_text;
        public static final int duration_text = videodownloader.downloader.videoplayer.R.id.duration_text;
        public static final int seek_bar = videodownloader.downloader.videoplayer.R.id.seek_bar;
        public static final int toolbar = videodownloader.downloader.videoplayer.R.id.toolbar;
        public static final int surface_view = videodownloader.downloader.videoplayer.R.id.surface_view;
        public static final int close_button = videodownloader.downloader.videoplayer.R.id.close_button;
    }
    public static final class layout {
        public static final int activity_video_player = videodownloader.downloader.videoplayer.R.layout.activity_video_player;
        public static final int activity_close = videodownloader.downloader.videoplayer.R.layout.activity_close;
    }
    public static final class string {
        public static final int file_saved = videodownloader.downloader.videoplayer.R.string.file_saved;
    }
    public static final class style {
        public static final int DarkTheme = videodownloader.downloader.videoplayer.R.style.dark_theme;
        public static final int LightTheme = videodownloader.downloader.videoplayer.R.style.light_theme;
    }
    public static final class color {
        public static final int status_bar_dark = videodownloader.downloader.videoplayer.R.color.status_bar_dark;
        public static final int status_bar_light = videodownloader.downloader.videoplayer.R.color.status_bar_light;
    }
}
