/*
 * One constant that aliases the icon drawable resource id.
 */
package app.common;

import videodownloader.downloader.videoplayer.R;

/** Drawable resource ids, by the names its callers use. */
public final class DrawableResources {
    public static final int ICON = R.drawable.icon;
}
