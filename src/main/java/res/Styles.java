package res;

import videodownloader.downloader.videoplayer.R;

/** Style resource ids, by the names its callers use. */
public final class Styles {
    public static final int AppThemeDark = R.style.app_theme_dark;
    public static final int AppThemeLight = R.style.app_theme_light;
}
