/*
 * Holds two theme style ids, dark and light, as reassignable plain statics.
 */
package res;

import videodownloader.downloader.videoplayer.R;

/** Style ids under the names the code uses. */
public final class Styles {
    public static int AppThemeDark = R.style.AppThemeDark;
    public static int AppThemeLight = R.style.AppThemeLight;
}
