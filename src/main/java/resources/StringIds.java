/*
 * Holds string ids for the update prompt: its title and two action labels.
 */
package resources;

import videodownloader.downloader.videoplayer.R;

/** String resource ids, by the names its callers use. */
public final class StringIds {
    public static final int updateTitle = R.string.update_title;
    public static final int updateAction = R.string.update_action;
    public static final int laterAction = R.string.later_action;
}
