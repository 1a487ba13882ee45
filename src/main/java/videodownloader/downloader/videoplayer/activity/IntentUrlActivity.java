/*
 * Pass-through activity: it reads a link string from an intent extra, starts ViewWebActivity, and
 * finishes itself. If the link contains a marker string from StringResolver, the text from that
 * marker onward becomes the new intent's data. An analytics event is sent on either branch.
 */
package videodownloader.downloader.videoplayer.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.report.ErrorReporter;
import app.res.StringResolver;
import app.util3.EventReporter;

public class IntentUrlActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts empty, so a missing intent or extra falls through to the branch without data.
        String vidLink = "";
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(StringResolver.resolve("", ""))) {
            vidLink = intent.getStringExtra(StringResolver.resolve("", ""));
        }
        Intent newIntent = new Intent(this, ViewWebActivity.class);
        // Brings an existing ViewWebActivity to the front instead of stacking a new one.
        newIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if (!TextUtils.isEmpty(vidLink) && vidLink.contains(StringResolver.resolve("", ""))) {
            try {
                // Drops any text before the marker. On a parse failure the error is reported and
                // ViewWebActivity still starts, without data.
                newIntent.setData(Uri.parse(vidLink.substring(vidLink.indexOf(StringResolver.resolve("", "")))));
            } catch (Exception e) {
                ErrorReporter.getInstance().report(this, e);
                e.printStackTrace();
            }
            EventReporter.sendEvent(this, StringResolver.resolve("", ""), StringResolver.resolve("", ""));
        } else {
            EventReporter.sendEvent(this, StringResolver.resolve("", ""), StringResolver.resolve("", ""));
        }
        startActivity(newIntent);
        // Removed right away so this activity does not stay in the back stack.
        finish();
    }
}
