/*
 * makeText only builds the toast through Toast.makeText with the context as given; callers still
 * have to call show.
 */
package app.compat;

import android.content.Context;
import android.widget.Toast;

/** The toast that ToastUtils shows on API 25 (from the application context). */
public class CompatToast {
    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
