package app.design;

/** Ids of Material's views. */
public final class DesignIds {
    public static int bottomSheet = com.google.android.material.R.id.design_bottom_sheet;
}
