/*
 * Maps three string resource ids to the constant names its callers read in place of R.
 */
package feedbackres;

import videodownloader.downloader.videoplayer.R;

/** String resource ids, by the names its callers use. */
public final class MessageRes {
    public static final int MSG_BUG = R.string.msg_bug;
    public static final int MSG_SUGGESTION = R.string.msg_suggestion;
    public static final int MSG_OTHER = R.string.msg_other;
}
