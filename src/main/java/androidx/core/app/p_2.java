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
 * name and a menu button that opens the subclass's sheet (A); leaving may first show the
 * interstitial (t, B); the ads are cleared when the screen goes (z).
 */
public abstract class p_2 extends AppCompatActivity {
    protected Record record;

    /** Whether the interstitial shows when the screen is left. */
    public abstract boolean t();

    /** Shows the interstitial; the listener hears when it closes. */
    public abstract void B(AdListener2 listener);

    /** Clears the screen's ads. */
    public abstract void z();

    /** The record's menu. */
    public abstract void A(Record item);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_image);
        record = (Record) getIntent().getSerializableExtra("");
    }

    /** Shows the record's picture and wires the menu and back buttons. */
    public void s() {
        if (record == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.view_image_title)).setText(record.getFileName());
        ImageLoader.with(this).load(record.getFilePath(this)).placeholder(android.R.color.darker_gray)
                .into((ImageView) findViewById(R.id.view_image));
        findViewById(R.id.view_image_menu).setOnClickListener(v -> A(record));
        findViewById(R.id.view_image_back).setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        if (!t()) {
            finish();
            return;
        }
        B(new AdListener2() {
            @Override
            public void onResult(boolean success) {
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
        z();
        super.onDestroy();
    }
}
