/*
 * Reads the status Uri from the launching intent and finishes if there is none; otherwise it plays
 * the video in a VideoView with standard controls. Saving and the toast work as in the image
 * screen, and sharing reuses that screen's share method with a video type.
 */
package app.player2;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import java.io.File;

import videodownloader.downloader.videoplayer.R;

/** A status video, playing, with save (into the download folder) and share. */
public abstract class WaVideoBaseActivity extends BaseActivity {
    private Uri uri;

    public abstract void showAd();

    public abstract void showToast(int messageResId);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uri = getIntent().getParcelableExtra(WaBaseActivity.EXTRA_URI);
        if (uri == null) {
            finish();
            return;
        }
        setContentView(R.layout.wa_video);
        VideoView video = findViewById(R.id.wa_video);
        video.setMediaController(new MediaController(this));
        video.setVideoURI(uri);
        // Playback starts as soon as the screen opens, without waiting for a tap.
        video.start();
        findViewById(R.id.wa_save_button).setOnClickListener(v -> save());
        findViewById(R.id.wa_share_button).setOnClickListener(v -> WaImagBaseActivity.share(this, uri, "video/*"));
    }

    private void save() {
        File saved = WaBaseActivity.saveStatus(this, uri);
        showToast(saved != null ? R.string.file_saved : R.string.wa_save_failed);
        // As in the image screen, an ad follows only a successful save.
        if (saved != null) showAd();
    }
}
