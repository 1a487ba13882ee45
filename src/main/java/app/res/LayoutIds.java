/*
 * Holds one reassignable literal id and one final attribute id read from R.
 */
package app.res;

import videodownloader.downloader.videoplayer.R;

public final class LayoutIds {
  public static int layout_7f0301dd = 2130903517;

    public static final int PRIMARY_COLOR_ATTR = R.attr.primary_color_attr;
}
