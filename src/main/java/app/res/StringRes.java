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
