/*
 * Exposes one dimension resource id as a constant for callers.
 */
package dimens;

import videodownloader.downloader.videoplayer.R;

/** Dimension resource ids, by the names its callers use. */
public final class DimenIds {
    public static final int snackbar_padding = R.dimen.snackbar_padding;
}
