/*
 * Shows the help text from an HTML string resource, replacing each link with a clickable span.
 * Each span passes the link's address to handleLink instead of opening it; the close button
 * finishes the screen.
 */
package app.player2;

import android.os.Bundle;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import videodownloader.downloader.videoplayer.R;

/** How to use the status saver; a link in the text goes to handleLink. */
public abstract class WaHelpBaseActivity extends BaseActivity {

    public abstract void handleLink(String url, boolean isClick);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wa_help);
        TextView text = findViewById(R.id.wa_help_text);
        // The cast relies on fromHtml returning spannable text, which allows spans to be swapped
        // in place.
        Spannable spannable = (Spannable) HtmlCompat.fromHtml(getString(R.string.wa_help_text), HtmlCompat.FROM_HTML_MODE_LEGACY);
        for (URLSpan span : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
            final String url = span.getURL();
            int start = spannable.getSpanStart(span), end = spannable.getSpanEnd(span);
            // The URLSpan is removed first so a tap does not also open the address itself; the new
            // span covers the same start and end.
            spannable.removeSpan(span);
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    handleLink(url, true);
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        text.setText(spannable);
        // Without a movement method, the text view would not pass taps on to the spans.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        findViewById(R.id.wa_help_close).setOnClickListener(v -> finish());
    }
}
