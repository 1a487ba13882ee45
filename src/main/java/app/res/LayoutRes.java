package app.res;

import videodownloader.downloader.videoplayer.R;

/** Layout ids under the names the code uses. */
public final class LayoutRes {
    public static int LEARN = R.layout.activity_learn;
    public static int LEARN2 = R.layout.activity_learn2;
    public static int j0 = R.layout.fragment_learn_page;
    public static int k0 = R.layout.fragment_lesson;
    public static int notificationButtons = R.layout.notification_tools;
    // main screen (browser, tabs, address input, bookmarks, history)
    public static int browserPage = videodownloader.downloader.videoplayer.R.layout.browser_page;
    public static int U0 = videodownloader.downloader.videoplayer.R.layout.tab_switcher;
    public static int V0 = videodownloader.downloader.videoplayer.R.layout.tab_item;
    public static int w = videodownloader.downloader.videoplayer.R.layout.dialog_confirm_bottom;
    public static int dialog_input = videodownloader.downloader.videoplayer.R.layout.dialog_address_input;
    public static int item_suggestion = videodownloader.downloader.videoplayer.R.layout.item_suggestion;
    public static int LIST_ACTIVITY = videodownloader.downloader.videoplayer.R.layout.activity_list;
    public static int item_thumbnail = videodownloader.downloader.videoplayer.R.layout.item_thumbnail;
    public static int EDIT_BOOKMARK = videodownloader.downloader.videoplayer.R.layout.dialog_edit_bookmark;
    public static int WEBVIEW_UNAVAILABLE = videodownloader.downloader.videoplayer.R.layout.activity_webview_unavailable;
    public static int dialog_http_auth = videodownloader.downloader.videoplayer.R.layout.dialog_http_auth;
    public static int emptyOverlay = videodownloader.downloader.videoplayer.R.layout.overlay_empty;
    public static int failureOverlay = videodownloader.downloader.videoplayer.R.layout.overlay_failure;
    public static int VIDEO_LOADING_PROGRESS = videodownloader.downloader.videoplayer.R.layout.video_loading_progress;
    public static int rating = videodownloader.downloader.videoplayer.R.layout.rating_sheet;
    public static int DIALOG_INPUT = R.layout.dialog_input;
    public static int DIALOG_LIST = R.layout.dialog_list;
}
