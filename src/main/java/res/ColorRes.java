package res;

import videodownloader.downloader.videoplayer.R;

/** Colour resource ids, by the names its callers use. */
public final class ColorRes {
    public static final int dialog_background_dark = R.color.dialog_background_dark;
    public static final int dialog_background_light = R.color.dialog_background_light;
}
