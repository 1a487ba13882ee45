/*
 * Application entry point that sets up shared app state and exposes static helpers for the current
 * activity, the clipboard and thread hopping. onCreate keeps a static instance and sets up config,
 * app-open ads and updates only in the main process. It then installs a main-thread Handler, an
 * analytics gate, a crash hook and an activity-destroy hook in every process. runOnMainThread
 * depends on the handler from onCreate, and getCurrentActivity returns null wherever
 * appOpenManager was never created.
 */
package videodownloader.downloader.videoplayer.app;

import app.ads.ActivityLifecycleTracker;

import app.dialogs.ConfigStore;
import app.dialogs.InputMethodLeakFix;

import app.download.DownloadEngine;

import app.analytics.AnalyticsLogger;

import app.model.ValueHolder;

import app.util3.ProcessUtils;

import upgrade.UpdateManager;

import message.MessageDialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.supprot.design.widgit.open_ad.AppOpenManager;
import android.text.TextUtils;

import androidx.fragment.app.BaseApplication;

import com.bytedance.sdk.openadsdk.activity.TTBaseActivity;
import com.google.android.gms.ads.AdActivity;
import com.inmobi.ads.rendering.InMobiAdActivity;

import java.util.ArrayList;
import java.util.Random;

import videodownloader.downloader.videoplayer.activity.FirstSightActivity;
import videodownloader.downloader.videoplayer.activity.UserFeedbackActivity;
import videodownloader.downloader.videoplayer.ads.MyAppOpenManager;

public class SubApplication extends BaseApplication {
    private static SubApplication instance;
    private Handler mainHandler;

    /**
     * Returns null before onCreate and in non-main processes, because appOpenManager is only
     * created in the main-process branch.
     */
    public static Activity getCurrentActivity() {
        if (instance != null && instance.appOpenManager != null) {
            return instance.appOpenManager.currentActivity;
        }
        return null;
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is labelled "URL" and replaces whatever the primary clip held.
        ClipData clip = ClipData.newPlainText("URL", text);
        clipboard.setPrimaryClip(clip);
    }

    public static SubApplication getInstance() {
        return instance;
    }

    /**
     * Runs inline when already on the main thread, otherwise posts to mainHandler. Off the main
     * thread this requires onCreate to have run, since mainHandler is assigned there.
     */
    public void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * Mirrors runOnMainThread: from the main thread it starts a fresh Thread per call, and from
     * any other thread it runs synchronously on the caller.
     */
    public void runInBackground(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(runnable).start();
        } else {
            runnable.run();
        }
    }

    @Override
    public ArrayList<ValueHolder> a() {
        return new ArrayList<>();
    }

    @Override
    public String getConfigFileName(Context context) {
        return "common_config.json";
    }

    @Override
    public String getConfigUrl(Context context) {
        return "https://app-config.example";
    }

    @Override
    public String getConfigVersionFileName(Context context) {
        return "version.json";
    }

    @Override
    public boolean canShowAppOpenAd(Activity activity) {
        // App-open ads are blocked over ad SDK activities, the FirstSightActivity screen and the
        // feedback screen, and when there is no activity.
        return activity != null
                && !(activity instanceof AdActivity)
                && !(activity instanceof FirstSightActivity)
                && !(activity instanceof TTBaseActivity)
                && !(activity instanceof InMobiAdActivity)
                && !(activity instanceof UserFeedbackActivity);
    }

    private static boolean alwaysTrue() {
        return true;
    }

    MyAppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        // Set before super.onCreate() so the flag is already in place while the base class
        // initializes.
        AppOpenManager.enabled = true;
        super.onCreate();
        instance = this;
        // Comparing the process name with the package name tells the main process apart from any
        // extra processes.
        String currentProcessName = ProcessUtils.getCurrentProcessName(this);
        String packageName = ProcessUtils.readPackageName(this);
        // Only the main process sets up config, ads and updates
        if (TextUtils.equals(packageName, currentProcessName)) {
            // While the stored count is zero, one of two options is chosen with equal chance and
            // saved. Once the count is non-zero the stored choice is left alone.
            if (ConfigStore.getInstance(this).getCount() == 0) {
                if (new Random().nextBoolean()) {
                    ConfigStore.getInstance(this).setOption(ConfigStore.OPTION_A);
                } else {
                    ConfigStore.getInstance(this).setOption(ConfigStore.OPTION_B);
                }
                ConfigStore.getInstance(this).save(this);
            }
            registerActivityLifecycleCallbacks(ActivityLifecycleTracker.getInstance());
            appOpenManager = new MyAppOpenManager(this);
            UpdateManager.INSTANCE.init(this, false);
        }
        // Created after the process check so that every process, main or not, gets a handler for
        // runOnMainThread.
        mainHandler = new Handler(Looper.getMainLooper());
        AnalyticsLogger.setGate(SubApplication::alwaysTrue);
        // The previous handler is captured before being replaced, so crashes can still be chained
        // to it.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                // The download engine is released first, then the crash goes to the earlier
                // handler, or the process exits with status 2 if there was none.
                DownloadEngine.getInstance().release();
                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(thread, throwable);
                } else {
                    System.exit(2);
                }
            }
        });
        // Registered in every process; on each activity destroy the leak helper is given the
        // activity and this application.
        registerActivityLifecycleCallbacks(new InputMethodLeakFix.ActivityCallbacksAdapter() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                InputMethodLeakFix.fixInputMethodLeak(activity, SubApplication.this);
            }
        });
        MessageDialog.Builder.newInstance().setEnabled(false).build();
    }

}
