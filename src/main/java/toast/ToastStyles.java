/*
 * Builds a white-text TextView as the toast's whole view and shows it for the long duration near
 * the bottom of the screen.
 */
package toast;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/** A toast in the given background colour, with the tag appended to its text. */
public class ToastStyles {
    public static void showMessage(Context context, String message, int color, String tag) {
        TextView text = new TextView(context);
        // Uses string concatenation, so a null tag or message shows up as the text null.
        text.setText(message + tag);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(color);
        // This padding and the 120 offset below are raw pixels, so their on-screen size varies
        // with screen density.
        text.setPadding(24, 16, 24, 16);
        Toast toast = new Toast(context);
        toast.setView(text);
        toast.setGravity(Gravity.BOTTOM, 0, 120);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }
}
