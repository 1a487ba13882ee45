/*
 * Style resource id that BaseBottomSheetDialog passes to setStyle.
 */
package app.model2;

public final class BottomSheetTheme {
    public static int theme = 2131886288;
}
