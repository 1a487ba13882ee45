/*
 * Holds one reassignable layout id and three final ones, the dark, light and privacy layouts, all
 * copied from the generated R class.
 */
package res;

import videodownloader.downloader.videoplayer.R;

/** Layout ids under the names the code uses. */
public final class LayoutIds {
    public static int activitySettings = R.layout.activity_settings;

    public static final int LAYOUT_DARK = R.layout.layout_dark;
    public static final int LAYOUT_LIGHT = R.layout.layout_light;
    public static final int LAYOUT_PRIVACY = R.layout.layout_privacy;
}
