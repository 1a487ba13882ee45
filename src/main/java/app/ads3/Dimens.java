/*
 * One constant that aliases the native_icon_size dimension resource id.
 */
package app.ads3;

import videodownloader.downloader.videoplayer.R;

/** Dimension resource ids, by the names its callers use. */
public final class Dimens {
    public static final int nativeIconSize = R.dimen.native_icon_size;
}
