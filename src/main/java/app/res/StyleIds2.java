/*
 * Maps dialog, toolbar, tab-title and sheet styles to constants. toolbarTitle and toolbar_title
 * both hold the same toolbar_title style id.
 */
package app.res;

import videodownloader.downloader.videoplayer.R;

/** Style ids under the names the code uses. */
public final class StyleIds2 {
    /**
     * Unlike the rest, this field is not final, so callers can reassign it.
     */
    public static int dialog_animation = R.style.DialogAnimation;

    /**
     * Selected and normal tab titles use two different text appearances, so switching tabs swaps
     * the style.
     */
    public static final int tabTitleSelected = R.style.text_appearance_g;
    public static final int tabTitleNormal = R.style.text_appearance_e;
    public static final int toolbarTitle = R.style.toolbar_title;
    public static final int input_dialog_theme = R.style.input_dialog_theme;
    public static final int renameSheetTheme = R.style.rename_sheet_theme;
    public static final int toolbarStyle = R.style.toolbar_style;
    public static final int DIALOG_THEME = R.style.dialog_theme;
    public static final int TOOLBAR_THEME = R.style.toolbar_theme;
    public static final int toolbar_title = R.style.toolbar_title;
    public static final int BOTTOM_SHEET_THEME = R.style.bottom_sheet_theme;
}
