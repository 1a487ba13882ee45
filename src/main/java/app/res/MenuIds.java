/*
 * Exposes the records screen's menu resource id as one constant.
 */
package app.res;

import videodownloader.downloader.videoplayer.R;

/** Menu resource ids, by the names its callers use. */
public final class MenuIds {
    public static final int menu_records = R.menu.menu_records;
}
