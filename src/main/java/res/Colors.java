package res;

import videodownloader.downloader.videoplayer.R;

/** Colour resource ids, by the names its callers use. */
public final class Colors {
    public static final int highlightTitle = R.color.highlight_title;
    public static final int highlightMessage = R.color.highlight_message;
    public static final int status_bar_light = R.color.status_bar_light;
}
