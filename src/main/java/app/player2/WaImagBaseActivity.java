/*
 * Reads the status Uri from the launching intent and closes at once if there is none; otherwise it
 * loads the picture and wires up the save and share buttons. Saving copies the file through
 * WaBaseActivity.saveStatus and toasts the outcome. share is package-visible so that the video
 * screen can reuse it.
 */
package app.player2;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.File;

import app.image.ImageLoader;
import videodownloader.downloader.videoplayer.R;

/** A status picture, full size, with save (into the download folder) and share. */
public abstract class WaImagBaseActivity extends BaseActivity {
    private Uri uri;

    public abstract void showToast(int messageResId);

    public abstract void showAd();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uri = getIntent().getParcelableExtra(WaBaseActivity.EXTRA_URI);
        if (uri == null) {
            finish();
            return;
        }
        setContentView(R.layout.wa_image);
        ImageLoader.with(this).load(uri).placeholder(android.R.color.black).into((ImageView) findViewById(R.id.wa_image));
        findViewById(R.id.wa_save_button).setOnClickListener(v -> save());
        findViewById(R.id.wa_share_button).setOnClickListener(v -> share(this, uri, "image/*"));
    }

    private void save() {
        // The copy runs on the UI thread, from the click listener, before the toast is shown.
        File saved = WaBaseActivity.saveStatus(this, uri);
        showToast(saved != null ? R.string.file_saved : R.string.wa_save_failed);
        // An ad follows only a successful save.
        if (saved != null) showAd();
    }

    static void share(BaseActivity activity, Uri uri, String type) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType(type).putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A chooser without a title lets the user pick the target app each time.
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
