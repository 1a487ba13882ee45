package res;

import videodownloader.downloader.videoplayer.R;

/** Layout ids under the names the code uses. */
public final class LayoutIds {
    public static int activitySettings = R.layout.activity_settings;
}
