/*
 * Gives the default and native-banner layout ids names that callers use instead of reading R
 * directly.
 */
package app.ads3;

import videodownloader.downloader.videoplayer.R;

/** Layout resource ids, by the names its callers use. */
public final class AdDefaults {
    public static final int defaultLayoutId = R.layout.native_default;
    public static final int nativeBannerLayoutId = R.layout.native_banner;
}
