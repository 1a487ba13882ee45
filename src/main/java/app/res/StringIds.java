/*
 * Holds resource ids in two groups of public static int fields: sixteen non-final literals and
 * twenty-one final fields copied from R.color. Callers read them directly, with no methods in
 * between. Any code may reassign the literals, and every later read then sees the new value.
 */
package app.res;

import videodownloader.downloader.videoplayer.R;

public final class StringIds {
  /**
   * Literal values ascend from 2131034137 to 2131034374 with no repeats; being literals, they stay
   * as written even if the generated resource ids change.
   */
  public static int string_7f050019 = 2131034137;
  public static int string_7f05001d = 2131034141;
  public static int string_7f050034 = 2131034164;
  public static int string_7f05005b = 2131034203;
  public static int string_7f050075 = 2131034229;
  public static int string_7f050082 = 2131034242;
  public static int string_7f050083 = 2131034243;
  public static int string_7f050084 = 2131034244;
  public static int string_7f0500b4 = 2131034292;
  public static int string_7f0500dc = 2131034332;
  public static int string_7f0500e6 = 2131034342;
  public static int string_7f0500ed = 2131034349;
  public static int string_7f0500ef = 2131034351;
  public static int string_7f0500f2 = 2131034354;
  public static int string_7f050104 = 2131034372;
  public static int string_7f050106 = 2131034374;

    /**
     * Every field below reads R.color, so despite the class name each holds a color resource id.
     * nameText through BACKGROUND_COLOR are fixed when the class initializes and cannot be
     * reassigned.
     */
    public static final int nameText = R.color.name_text;
    public static final int navIconEnabled = R.color.o;
    public static final int navIconDisabled = R.color.k;
    public static final int BUTTON_POSITIVE_COLOR = R.color.button_positive_color;
    public static final int TEXT_ACTIVE = R.color.text_active;
    public static final int TEXT_INACTIVE = R.color.text_inactive;
    public static final int loading_background = R.color.loading_background;
    public static final int highlight = R.color.highlight;
    public static final int DIALOG_BACKGROUND = R.color.dialog_background;
    public static final int colorBackground = R.color.color_background;
    public static final int selectedStrokeColor = R.color.selected_stroke_color;
    public static final int selectedTextColor = R.color.selected_text_color;
    public static final int normalTextColor = R.color.normal_text_color;
    public static final int accent = R.color.accent;
    public static final int tab_selected = R.color.tab_selected;
    public static final int tab_unselected = R.color.tab_unselected;
    public static final int status_bar = R.color.status_bar;
    public static final int snackbar_background = R.color.snackbar_background;
    public static final int dialog_color = R.color.dialog_color;
    public static final int bar_color = R.color.bar_color;
    public static final int BACKGROUND_COLOR = R.color.background_color;
}
