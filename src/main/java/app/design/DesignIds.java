package app.design;

/** Material design view ids under the names the code uses. */
public final class DesignIds {
    // main screen (browser, tabs, address input, bookmarks, history)
    public static int bottomSheet = com.google.android.material.R.id.design_bottom_sheet;
}
