/*
 * Adapts HostActivity by filling each hook it calls with a delegate: ads go to ThemedBanner and
 * TimedInterstitial, record actions, toasts and dialogs to MediaFileActions, and notification
 * cancelling to PathUtils and NotificationHelper. Two EventBus handlers react on the main thread,
 * one finishing the activity and one showing an interstitial.
 */
package app.tool360.activity;

import android.os.Bundle;
import android.supprot.design.widgit.vo.Record;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import app.ads5.ThemedBanner;
import app.ads5.TimedInterstitial;
import app.config2.PathUtils;
import app.dialogs.MediaFileActions;
import app.dialogs.NotificationHelper;
import app.integrity.IntegrityChecker;
import app.res.DimenIds;
import app.res.StringResolver;
import app.res.StyleIds2;
import app.res.ViewIds;
import app.util3.RemoteConfig;

import lockbase.HostActivity;

import events.FinishEvent;

import events.ExitEvent;

import org.greenrobot.eventbus.Subscribe;

import lockselectads.LockSelectAdSetup;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import listeners.AdListener2;

public class LockVideoActivity extends HostActivity {

    @Override
    public Class<?> getActivityClass() {
        return LockVideoActivity.class;
    }
    
    @Override
    public String getLeftValue() {
        return StringResolver.resolve("", "");
    }
    
    @Override
    public String getRightValue() {
        
        return StringResolver.resolve("", "");
    }
    
    @Override
    public void loadBanner() {
        ThemedBanner.getInstance().load(this);
    }
    
    @Override
    public void openRecord(Record currentRecord, List<Record> records) {
        MediaFileActions.openRecordChecked(this, currentRecord, records);
    }

    @Override
    public void showInterstitial(AdListener2 adListener) {
        TimedInterstitial.getInstance().showInterstitial(this, adListener);
    }

    @Override
    public void deleteRecord(Record record) {
        MediaFileActions.deleteRecord(this, record);
    }

    @Override
    public void loadInterstitial() {
        TimedInterstitial.getInstance().loadAds(this);
    }

    @Override
    public void cancelNotification(String section, String videoId) {
        // The key is derived from both section and videoId, so only a notification posted under
        // the id that PathUtils.generateId builds from the same pair is cancelled.
        int key = PathUtils.generateId(section, videoId);
        NotificationHelper.getInstance().cancelNotification(this, key);
    }

    @Override
    public void setupBanner(ViewGroup adContainer) {
        // RemoteConfig.isLoggingEnabled picks the background: true sets
        // DimenIds.adContainerBackground, false passes 0, which clears any background; the banner
        // is shown in both cases.
        if (RemoteConfig.isLoggingEnabled(this)) {
            adContainer.setBackgroundResource(DimenIds.adContainerBackground);
        } else {
            adContainer.setBackgroundResource(0);
        }
        ThemedBanner.getInstance().showIn(this, adContainer);
    }

    @Override
    public void showToast(int messageResId, int duration) {
        MediaFileActions.showToast(this, getString(messageResId), duration);
    }
    
    @Override
    public androidx.appcompat.app.AlertDialog showConfirmDialog(String title, String message, 
                                         String confirmText, String cancelText,
                                         confirm.ConfirmDialog.ActionCallback callback) {
        return MediaFileActions.showTwoButtonDialog(this, title, message, 
                                                  confirmText, cancelText, callback);
    }
    
    @Override
    public boolean isPureBlackTheme() {
        return false;
    }    
    
    @Override
    public void saveRecord(Record record) {
        MediaFileActions.saveRecordAsync(this, record);
    }
    
    @Override
    public void openPath(String path) {
        MediaFileActions.openInWebViewer(this, path);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        // The layout from the base onCreate must contain ViewIds.toolbar, or this call throws a
        // NullPointerException.
        toolbar.setTitleTextAppearance(this, StyleIds2.toolbarTitle);        
        
        LockSelectAdSetup.apply(this);
                        
        IntegrityChecker.verifyIntegrity(this);

        // Sticky immersive mode with HIDE_NAVIGATION hides the navigation bar, and a swipe from
        // the edge shows it only briefly.
        getWindow().getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

    }
    
    /**
     * These handlers receive events only while this instance is registered with EventBus, and MAIN
     * mode delivers them on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ExitEvent e) {

        finish();
    }




    /**
     * Priority 1 puts this handler ahead of default-priority subscribers in the same thread mode;
     * the interstitial is shown with no listener.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishEvent e) {
        showInterstitial(null);
    }
    
}
