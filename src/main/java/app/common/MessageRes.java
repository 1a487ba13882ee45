/*
 * Five string resource ids under constant names. Each constant holds exactly the R.string id it
 * points at, so renaming a resource means changing it here too.
 */
package app.common;

import videodownloader.downloader.videoplayer.R;

/** String resource ids, by the names its callers use. */
public final class MessageRes {
    public static final int POSITIVE_LABEL = R.string.positive_label;
    public static final int TITLE = R.string.title;
    public static final int MESSAGE = R.string.message;
    public static final int siteNameMessage = R.string.site_name_message;
    public static final int tools = R.string.tools;
}
