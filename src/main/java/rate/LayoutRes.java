/*
 * Holds the one layout id, copied from the generated R class at load.
 */
package rate;

import videodownloader.downloader.videoplayer.R;

/** Layout resource ids, by the names its callers use. */
public final class LayoutRes {
    public static final int rateDialog = R.layout.rate_dialog;
}
