/*
 * Holds the one style id, copied from the generated R class at load.
 */
package rate;

import videodownloader.downloader.videoplayer.R;

/** Style resource ids, by the names its callers use. */
public final class StyleRes {
    public static final int rateDialog = R.style.rate_dialog;
}
