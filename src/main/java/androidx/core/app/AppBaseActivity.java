/*
 * Each activity registers with the default EventBus in onCreate and unregisters in onDestroy, and
 * the two foreground flags are set in onResume and cleared in onPause. inForeground is static and
 * shared, so moving between two of these activities clears it in the old one's onPause until the
 * new one's onResume sets it again.
 */
package androidx.core.app;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * The app's own activity base: the foreground flag that ads and snackbars read, edge-to-edge insets,
 * a message hook, and event-bus registration of the activity's @Subscribe methods.
 */
public class AppBaseActivity extends AppCompatActivity {
    /** true while one of the app's activities is resumed */
    public static boolean inForeground;
    /** true while this activity is not resumed */
    public boolean paused;

    public void edgeToEdge(View view) {
        // Only on Android 15 and up. The view's layout params must be MarginLayoutParams, or the
        // cast below fails.
        if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(view, (v, w) -> {
                Insets insets = w.getInsets(WindowInsetsCompat.Type.systemBars());
                Insets keyboard = w.getInsets(WindowInsetsCompat.Type.ime());
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                // The top margin clears the status bar and the bottom margin follows the keyboard.
                // Returning CONSUMED keeps children from getting the insets.
                mlp.setMargins(0, insets.top, 0, keyboard.bottom);
                return WindowInsetsCompat.CONSUMED;
            });
        }
    }

    /** shows a short message */
    public void showMessage(String message, int duration) {
        Toast.makeText(this, message, duration).show();
    }

    public void toast(String message, int duration) {
        showMessage(message, duration);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            // an activity without @Subscribe methods
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        inForeground = true;
        paused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        inForeground = false;
        paused = true;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
