/*
 * Holds one reassignable literal id and one final integer resource id read from R.
 */
package app.res;

import videodownloader.downloader.videoplayer.R;

public final class StyleIds {
  public static int style_7f0a0006 = 2131361798;

    public static final int timeBase = R.integer.time_base;
}
