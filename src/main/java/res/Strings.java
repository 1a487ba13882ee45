package res;

import videodownloader.downloader.videoplayer.R;

/** String resource ids, by the names its callers use. */
public final class Strings {
    public static final int permissionTitle = R.string.permission_title;
    public static final int permissionRationale = R.string.permission_rationale;
    public static final int grantPermission = R.string.grant_permission;
    public static final int cancel = R.string.cancel;
    public static final int permissionDeniedTitle = R.string.permission_denied_title;
    public static final int permissionSettingsMessage = R.string.permission_settings_message;
    public static final int openSettings = R.string.open_settings;
    public static final int ratingMessage = R.string.rating_message;
    public static final int feedback_title = R.string.feedback_title;
    public static final int feedback_hint = R.string.feedback_hint;
}
