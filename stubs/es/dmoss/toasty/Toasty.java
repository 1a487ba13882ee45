package es.dmoss.toasty;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

/** Stand-in for the Toasty library (not served by the registries here): a plain Toast. */
public class Toasty {
    public static Toast custom(Context context, CharSequence message, Drawable icon, int tintColor, int duration,
            boolean withIcon, boolean shouldTint) {
        // Icon, tint and both flags are ignored.
        return Toast.makeText(context, message, duration);
    }
}
