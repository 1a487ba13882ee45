package res;

import videodownloader.downloader.videoplayer.R;

/** Layout resource ids, by the names its callers use. */
public final class LayoutIds {
    public static final int LAYOUT_DARK = R.layout.layout_dark;
    public static final int LAYOUT_LIGHT = R.layout.layout_light;
    public static final int LAYOUT_PRIVACY = R.layout.layout_privacy;
    public static final int activitySettings = R.layout.activity_settings;
}
