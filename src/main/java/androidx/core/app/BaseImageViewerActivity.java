/*
 * onCreate only sets the layout and reads the record from the intent. showRecord has to run after
 * that, since it reads the record and the views set there. Back goes the same way from the button
 * and from the system: without an ad the screen finishes at once, with one it finishes after the
 * ad closes or fails to show.
 */
package androidx.core.app;

import android.os.Bundle;
import android.supprot.design.widgit.vo.Record;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.image.ImageLoader;
import listeners.AdListener2;
import videodownloader.downloader.videoplayer.R;

/**
 * The image viewer's base: shows the downloaded picture of the record handed in the intent, with its
 * name and a menu button that opens the subclass's sheet (showRecordMenu); leaving may first show the
 * interstitial (shouldShowExitAd, showExitAd); the ads are cleared when the screen goes (clearAds).
 */
public abstract class BaseImageViewerActivity extends AppCompatActivity {
    protected Record record;

    /** Whether the interstitial shows when the screen is left. */
    public abstract boolean shouldShowExitAd();

    /** Shows the interstitial; the listener hears when it closes. */
    public abstract void showExitAd(AdListener2 listener);

    /** Clears the screen's ads. */
    public abstract void clearAds();

    /** The record's menu. */
    public abstract void showRecordMenu(Record item);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_image);
        record = (Record) getIntent().getSerializableExtra("");
    }

    /** Shows the record's picture and wires the menu and back buttons. */
    public void showRecord() {
        if (record == null) {
            // A missing extra leaves record null; the screen closes instead of showing an empty
            // viewer.
            finish();
            return;
        }
        ((TextView) findViewById(R.id.view_image_title)).setText(record.getFileName());
        ImageLoader.with(this).load(record.getFilePath(this)).placeholder(android.R.color.darker_gray)
                .into((ImageView) findViewById(R.id.view_image));
        findViewById(R.id.view_image_menu).setOnClickListener(v -> showRecordMenu(record));
        findViewById(R.id.view_image_back).setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        if (!shouldShowExitAd()) {
            finish();
            return;
        }
        showExitAd(new AdListener2() {
            @Override
            public void onResult(boolean success) {
                // A failed show finishes here at once; a successful one waits for onDismiss, so
                // the screen finishes only once.
                if (!success) finish();
            }

            @Override
            public void onDismiss() {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Before super.onDestroy, while the subclass's ad objects are still in place.
        clearAds();
        super.onDestroy();
    }
}
