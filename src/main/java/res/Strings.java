/*
 * Holds string ids for the feedback screen and the permission prompts, copied from the generated R
 * class.
 */
package res;

import videodownloader.downloader.videoplayer.R;

/** String ids under the names the code uses. */
public final class Strings {
    public static int feedback_title = R.string.feedback_title;
    public static int feedback_hint = R.string.feedback_hint;
    /**
     * Holds four option ids in a fixed order, so an option's index in this array picks its string;
     * the array itself is shared and mutable.
     */
    public static int[] feedback_options = {R.string.feedback_option_download, R.string.feedback_option_play, R.string.feedback_option_wrong, R.string.feedback_option_other};

    /**
     * These are final constants, unlike the three reassignable feedback fields above.
     */
    public static final int permissionTitle = R.string.permission_title;
    public static final int permissionRationale = R.string.permission_rationale;
    public static final int grantPermission = R.string.grant_permission;
    public static final int cancel = R.string.cancel;
    public static final int permissionDeniedTitle = R.string.permission_denied_title;
    public static final int permissionSettingsMessage = R.string.permission_settings_message;
    public static final int openSettings = R.string.open_settings;
    public static final int ratingMessage = R.string.rating_message;
}
