/*
 * Reads the theme's colorPrimaryDark for the given activity and paints the window's status bar
 * with it.
 */
package lockselecttheme;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;

/** The tool screens' theme hook (the vault's and the status saver's): the status bar takes the theme's dark primary colour. */
public final class LockSelectThemeSetup {
    private LockSelectThemeSetup() {
    }

    public static void apply(Activity activity) {
        TypedArray colors = activity.obtainStyledAttributes(new int[]{androidx.appcompat.R.attr.colorPrimaryDark});
        // Falls back to black when the theme does not define the attribute.
        activity.getWindow().setStatusBarColor(colors.getColor(0, Color.BLACK));
        // Recycling returns the TypedArray for reuse, so it must not be read after this line.
        colors.recycle();
    }
}
