package res;

import videodownloader.downloader.videoplayer.R;

/** String ids under the names the code uses. */
public final class Strings {
    public static int feedback_title = R.string.feedback_title;
    public static int feedback_hint = R.string.feedback_hint;
    public static int[] feedback_options = {R.string.feedback_option_download, R.string.feedback_option_play, R.string.feedback_option_wrong, R.string.feedback_option_other};
}
