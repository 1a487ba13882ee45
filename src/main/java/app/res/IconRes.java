/*
 * Collects eight entry icons as final drawable constants, each bound to the resource of matching
 * name. A renamed resource therefore fails to compile here, not at each caller.
 */
package app.res;

import videodownloader.downloader.videoplayer.R;

/** Drawable resource ids, by the names its callers use. */
public final class IconRes {
    public static final int moreIcon = R.drawable.more_icon;
    public static final int waIcon = R.drawable.wa_icon;
    public static final int stickerIcon = R.drawable.sticker_icon;
    public static final int storageIcon = R.drawable.storage_icon;
    public static final int siteIcon = R.drawable.site_icon;
    public static final int tgIcon = R.drawable.tg_icon;
    public static final int fbIcon = R.drawable.fb_icon;
    public static final int toolboxIcon = R.drawable.toolbox_icon;
}
