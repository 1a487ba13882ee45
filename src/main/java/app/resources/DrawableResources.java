/*
 * Holds four icon drawables, named primary, alt, neutral and secondary, as final int constants.
 * Each is bound to the drawable resource of the same name.
 */
package app.resources;

import videodownloader.downloader.videoplayer.R;

/** Drawable resource ids, by the names its callers use. */
public final class DrawableResources {
    public static final int iconPrimary = R.drawable.icon_primary;
    public static final int iconAlt = R.drawable.icon_alt;
    public static final int iconNeutral = R.drawable.icon_neutral;
    public static final int iconSecondary = R.drawable.icon_secondary;
}
