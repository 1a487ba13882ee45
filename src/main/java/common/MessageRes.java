/*
 * Exposes one string resource id as a constant for callers.
 */
package common;

import videodownloader.downloader.videoplayer.R;

/** String resource ids, by the names its callers use. */
public final class MessageRes {
    public static final int qualityLabel = R.string.quality_label;
}
