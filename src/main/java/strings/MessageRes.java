/*
 * Holds two final string ids, one for a single item and one for several; callers choose between
 * them.
 */
package strings;

import videodownloader.downloader.videoplayer.R;

/** String resource ids, by the names its callers use. */
public final class MessageRes {
    public static final int count_single = R.string.count_single;
    public static final int count_multiple = R.string.count_multiple;
}
