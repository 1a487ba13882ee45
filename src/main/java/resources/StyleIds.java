/*
 * Holds two dialog style ids, primary and secondary, as final constants.
 */
package resources;

import videodownloader.downloader.videoplayer.R;

/** Style resource ids, by the names its callers use. */
public final class StyleIds {
    public static final int primaryDialog = R.style.primary_dialog;
    public static final int secondaryDialog = R.style.secondary_dialog;
}
