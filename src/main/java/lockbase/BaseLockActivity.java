package lockbase;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.res.LayoutRes;
import confirm.ConfirmDialog;

/** The vault's screens: a toolbar over their list; the subclass answers toasts and confirmations. */
public abstract class BaseLockActivity extends AppCompatActivity {

    public abstract void showToast(int messageResId, int duration);

    public abstract AlertDialog showConfirmDialog(String title, String message, String confirmText, String cancelText,
                                                  ConfirmDialog.ActionCallback callback);

    public abstract boolean isPureBlackTheme();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.LIST_ACTIVITY);
        setSupportActionBar(findViewById(videodownloader.downloader.videoplayer.R.id.toolbar));
    }
}
