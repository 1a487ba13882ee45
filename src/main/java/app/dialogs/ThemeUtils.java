/*
 * Turns theme attributes into colour values and tints drawables with colour resources.
 */
package app.dialogs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

/** Colours of the current theme. */
public class ThemeUtils {

    public static int getThemeColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        // data holds the colour only when the attribute resolves to one; an attribute that does
        // not resolve leaves it at 0.
        return value.data;
    }

    public static int getAccentColor(Context context) {
        return getThemeColor(context, androidx.appcompat.R.attr.colorAccent);
    }

    public static void tintDrawable(Context context, Drawable drawable, int colorRes) {
        // mutate comes first so the tint does not spread to other drawables that share the same
        // loaded resource.
        drawable.mutate().setTint(ContextCompat.getColor(context, colorRes));
    }
}
