/*
 * Fallback screen with two buttons. Close simply finishes. The other opens a store listing through
 * an anonymous IntentLauncher, whose referrer and target both come from StringResolver with false
 * as the last argument, and then finishes. Every onCreate, including recreation, also reports an
 * event through EventReporter.sendEvent.
 */
package videodownloader.downloader.videoplayer.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import app.res.LayoutRes;
import app.res.StringResolver;
import app.res.ViewIds;

import app.util3.EventReporter;
import app.util3.IntentLauncher;

public class WebViewUnAvailableActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.WEBVIEW_UNAVAILABLE);

        findViewById(ViewIds.BUTTON_CLOSE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(ViewIds.BUTTON_OPEN_BROWSER).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The anonymous subclass overrides only getReferrer. finish() runs as soon as
                // openInStore returns.
                new IntentLauncher() {
                    @Override
                    public String getReferrer(@NonNull Context context) {
                        return StringResolver.resolve(
                                "",
                                ""
                        );
                    }
                }.openInStore(WebViewUnAvailableActivity.this, StringResolver.resolve(
                        "",
                        ""
                ), false);
                finish();
            }
        });
        // There is no savedInstanceState check, so the event is sent again whenever the activity
        // is recreated.
        EventReporter.sendEvent(
                this,
                StringResolver.resolve(
                        "",
                        ""
                ),
                StringResolver.resolve(
                        "",
                        ""
                )
        );
    }
}
