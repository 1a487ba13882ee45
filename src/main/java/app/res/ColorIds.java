/*
 * Holds color resource ids: one reassignable literal and two final values read from R.
 */
package app.res;

import videodownloader.downloader.videoplayer.R;

public final class ColorIds {
  public static int color_7f060333 = 2131100467;

    public static final int tint_first = R.color.tint_first;
    public static final int tint_second = R.color.tint_second;
}
