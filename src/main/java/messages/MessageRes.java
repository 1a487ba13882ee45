/*
 * Gathers the string resource ids for rename and delete results, plus action_label_alt and
 * sheet_text_alt, under the field names their callers use.
 */
package messages;

import videodownloader.downloader.videoplayer.R;

/** String resource ids, by the names its callers use. */
public final class MessageRes {
    public static final int renameSuccess = R.string.rename_success;
    public static final int renameFailed = R.string.rename_failed;
    public static final int deleteSuccess = R.string.delete_success;
    public static final int deleteFailed = R.string.delete_failed;
    public static final int action_label_alt = R.string.action_label_alt;
    public static final int sheet_text_alt = R.string.sheet_text_alt;
}
