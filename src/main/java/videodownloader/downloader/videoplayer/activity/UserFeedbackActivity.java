/*
 * Feedback screen that fills in the hooks ReportBaseActivity asks for: a support address, a fixed
 * table of five option labels keyed 0–4, a title, a storage directory and a send action. onCreate
 * runs startup work in a set order: signature check, app initialization, an optional settings
 * update from remote config, then an event report. On API 35 and above it also pads the content
 * root above the navigation bar. When a result arrives for request code 651, the screen closes and
 * a SettingsEvent goes out on the EventBus 300 ms later.
 */
package videodownloader.downloader.videoplayer.activity;

import events.SettingsEvent;

import org.greenrobot.eventbus.EventBus;

import feedback.ReportBaseActivity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.io.File;
import java.util.ArrayList;

import app.integrity2.IntegrityChecker;

import app.res.StringRes;
import app.res.StringResolver;
import app.res.ViewIds;

import app.util3.AppSettings2;
import app.util3.CacheDirProvider;
import app.util3.EventReporter;
import app.util3.RemoteConfig;

import feedbackres.MessageRes;

import startup.AppInitializer;

import videodownloader.downloader.videoplayer.ads.MyAppOpenManager;

public class UserFeedbackActivity extends ReportBaseActivity {

    /**
     * Runs only from the delayed handler in onActivityResult. Being static, the queued runnable
     * holds no reference to the activity that has already finished.
     */
    private static void postRestartEvent() {
        EventBus.getDefault().post(new SettingsEvent());
    }

    @NonNull
    @Override
    public String getSupportEmail() {
        return StringResolver.resolve(
                "",
                ""
        );
    }

    /**
     * Labels come out in fixed index order 0..4, whatever the order of the input. For example, [3,
     * 0] yields [MSG_BUG, OPTION_BUG]. Each index is tested once with contains, so duplicates add
     * nothing, and indices outside 0–4 are dropped.
     */
    @NonNull
    @Override
    public ArrayList<String> getOptionLabels(@NonNull ArrayList<Integer> selectedIndices) {
        ArrayList<String> options = new ArrayList<>();
        if (selectedIndices.contains(0)) options.add(getString(MessageRes.MSG_BUG));
        if (selectedIndices.contains(1)) options.add(getString(MessageRes.MSG_SUGGESTION));
        if (selectedIndices.contains(2)) options.add(getString(StringRes.OPTION_SUGGESTION));
        if (selectedIndices.contains(3)) options.add(getString(StringRes.OPTION_BUG));
        if (selectedIndices.contains(4)) options.add(getString(MessageRes.MSG_OTHER));
        return options;
    }

    @Override
    public String getTitleText() {
        return getString(StringRes.TITLE_FEEDBACK);
    }

    /**
     * Uses the same keys and strings as getOptionLabels, so one index means the same label in both
     * places. Keys go in ascending order, which suits SparseArray.append.
     */
    @NonNull
    @Override
    public SparseArray<String> getOptionMap() {
        SparseArray<String> option = new SparseArray<>();
        option.append(0, getString(MessageRes.MSG_BUG));
        option.append(1, getString(MessageRes.MSG_SUGGESTION));
        option.append(2, getString(StringRes.OPTION_SUGGESTION));
        option.append(3, getString(StringRes.OPTION_BUG));
        option.append(4, getString(MessageRes.MSG_OTHER));
        return option;
    }

    /**
     * Delegates to the shared CacheDirProvider singleton, passing this activity as the context.
     */
    @NonNull
    @Override
    public File getStorageDirectory() {
        return CacheDirProvider.getInstance().getStorageDir(this);
    }

    /**
     * Sends one direct event through EventReporter with two resolved strings.
     */
    @Override
    public void sendReport(@NonNull ArrayList<Integer> selectedIndices) {
        EventReporter.sendDirect(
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only this request code is handled here; every other result stops after the call to
        // super. The static skip flag on MyAppOpenManager is set before finish().
        if (requestCode == 651) {
            MyAppOpenManager.skipNextAd = true;
            finish();

            // new Handler() binds to the looper of the calling thread, which is the main thread in
            // onActivityResult, so the event is posted there 300 ms after finish() has been
            // requested.
            new Handler().postDelayed(UserFeedbackActivity::postRestartEvent, 300L);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The signature check runs before AppInitializer and before any settings are written.
        IntegrityChecker.INSTANCE.verifySignature(this);

        AppInitializer.init(this);
        // Runs only when the remote cache flag is on. The remote thread count is stored as the
        // level, and save is called afterwards so the persisted settings include the new value.
        if (RemoteConfig.isCacheEnabled(this)) {
            AppSettings2.getInstance(this).setLevel(
                    RemoteConfig.getThreadCount(this)
            );
            AppSettings2.getInstance(this).save(this);
        }

        EventReporter.sendDirect(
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

// Applies only on API 35 and later. The listener copies the navigation bar's bottom inset into the
// content root's bottom margin, so a 48 px bar gives a margin of (0, 0, 0, 48). Returning CONSUMED
// stops these insets from reaching child views.
if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            View CONTENT_ROOT = findViewById(ViewIds.CONTENT_ROOT);
            ViewCompat.setOnApplyWindowInsetsListener(CONTENT_ROOT, (v, insets) -> {
                Insets bars = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) CONTENT_ROOT.getLayoutParams();
                params.setMargins(0, 0, 0, bars.bottom);
                return WindowInsetsCompat.CONSUMED;
            });
        }
    }
}
