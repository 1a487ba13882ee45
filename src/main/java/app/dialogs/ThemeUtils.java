package app.dialogs;

import android.content.Context;
import android.util.TypedValue;

/** Colours of the current theme. */
public class ThemeUtils {

    public static int getThemeColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }

    public static int getAccentColor(Context context) {
        return getThemeColor(context, androidx.appcompat.R.attr.colorAccent);
    }
}
