package app.res;

public final class LayoutIds {
  /**
   * The name's hex suffix is the value: 0x7f0301dd = 2130903517.
   */
  public static int layout_7f0301dd = 2130903517;
    // main screen (browser, tabs, address input, bookmarks, history)
    public static int PRIMARY_COLOR_ATTR = androidx.appcompat.R.attr.colorPrimary;
}
