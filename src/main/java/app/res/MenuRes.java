/*
 * Exposes the e-mail menu resource id as one constant here.
 */
package app.res;

import videodownloader.downloader.videoplayer.R;

/** Menu resource ids, by the names its callers use. */
public final class MenuRes {
    public static final int MENU_EMAIL = R.menu.menu_email;
}
