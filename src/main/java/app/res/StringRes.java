package app.res;

import videodownloader.downloader.videoplayer.R;

/** String ids under the names the code uses. */
public final class StringRes {
    public static int s0 = R.string.learn_page_1;
    public static int n1 = R.string.learn_page_2;
    public static int q = R.string.learn_page_3;
    public static int Z0 = R.string.learn_next;
    public static int t0 = R.string.learn_done;
    public static int NEXT_LABEL = R.string.learn_next;
    public static int DONE_LABEL = R.string.learn_done;
    // main screen (browser, tabs, address input, bookmarks, history)
    public static int emptyPageTip = videodownloader.downloader.videoplayer.R.string.empty_page_tip;
    public static int p = videodownloader.downloader.videoplayer.R.string.tabs_clear_all_title;
    public static int search_url_marker = videodownloader.downloader.videoplayer.R.string.search_url_marker;
    public static int clipboard_link_title = videodownloader.downloader.videoplayer.R.string.clipboard_link_title;
    public static int form_resubmit_title = videodownloader.downloader.videoplayer.R.string.form_resubmit_title;
    public static int form_resubmit_message = videodownloader.downloader.videoplayer.R.string.form_resubmit_message;
    public static int resend = videodownloader.downloader.videoplayer.R.string.form_resend;
    public static int dont_resend = videodownloader.downloader.videoplayer.R.string.form_dont_resend;
    public static int auth_prompt = videodownloader.downloader.videoplayer.R.string.auth_prompt;
    public static int sign_in = videodownloader.downloader.videoplayer.R.string.auth_sign_in;
    public static int TITLE_BOOKMARKS = videodownloader.downloader.videoplayer.R.string.list_title_bookmarks;
    public static int EMPTY_LIST_MESSAGE = videodownloader.downloader.videoplayer.R.string.list_empty;
    public static int EDIT_TITLE = videodownloader.downloader.videoplayer.R.string.bookmark_edit_title;
    public static int ACTION_SAVE = videodownloader.downloader.videoplayer.R.string.action_save;
    public static int ACTION_CLEAR = videodownloader.downloader.videoplayer.R.string.action_clear;
    public static int ACTION_CANCEL = videodownloader.downloader.videoplayer.R.string.tabs_done;
    public static int CLEAR_HISTORY_TITLE = videodownloader.downloader.videoplayer.R.string.history_clear_title;
    public static int CLEAR_HISTORY_MESSAGE = videodownloader.downloader.videoplayer.R.string.history_clear_message;

    // strings under the names the settings screen uses
    public static int cacheCleared = R.string.cache_cleared;
    public static int clearCookiesTitle = R.string.clear_cookies_title;
    public static int clearCookiesMessage = R.string.clear_cookies_message;
    public static int confirm = R.string.confirm;
    public static int cancel = R.string.cancel;
    public static int cookiesCleared = R.string.cookies_cleared;
    public static int clearHistoryTitle = R.string.clear_history_title;
    public static int clearHistoryMessage = R.string.clear_history_message;
    public static int historyCleared = R.string.history_cleared;
    public static int qualityTitle = R.string.quality_title;
    public static int custom = R.string.custom;
    public static int ok = R.string.ok;
    public static int statusOn = R.string.status_on;
    public static int statusOff = R.string.status_off;
    public static int shareText = R.string.share_text;
    public static int footerFormat = R.string.footer_format;
}
