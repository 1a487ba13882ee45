/*
 * Customises the app-open ad flow: on each app start it may show an app-open ad directly when five
 * conditions all hold, and when asked to show an ad it either consumes a one-shot skip flag or
 * shows an available ad, falling back to a dialog.
 */
package videodownloader.downloader.videoplayer.ads;

import app.promo.AdDialogHelper;

import app.dialogs.AdHelper;
import app.dialogs.ConfigStore;
import app.dialogs.ConnectivityUtils;
import app.dialogs.MediaFileActions;

import android.app.Activity;
import android.supprot.design.widgit.open_ad.AppOpenManager;

import androidx.fragment.app.BaseApplication;
import androidx.lifecycle.LifecycleOwner;

import app.ads5.OpenAdController;

import app.util3.AppSettings2;

import videodownloader.downloader.videoplayer.activity.HostActivity;

public class MyAppOpenManager extends AppOpenManager {

    /**
     * One-shot flag: the next showAdIfAvailable call clears it and shows nothing.
     */
    public static boolean skipNextAd = false;
    /**
     * Wall-clock milliseconds of the latest onStart, updated whether or not an ad was shown.
     */
    public static long lastStartTime = 0;

    public MyAppOpenManager(BaseApplication context) {
        super(context);
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        super.onStart(owner);
        if(!MediaFileActions.isDefaultHandler(context) && ConnectivityUtils.isNetworkAvailable(context) && HostActivity.currentInstance == null &&
                AppSettings2.getInstance(context).getLastSync() == 0 && !ConfigStore.getInstance(context).isSubscribed()) {
            AdHelper.instance.showAppOpenAd(context);
            // The pending flag is saved right away rather than only kept in memory.
            ConfigStore.getInstance(context).setAdPending(true);
            ConfigStore.getInstance(context).save(context);
        }
        lastStartTime = System.currentTimeMillis();
    }

    @Override
    public void h(Activity activity) {

    }

    @Override
    public void showAdIfAvailable(Activity activity) {
        if (skipNextAd) {
            skipNextAd = false;

        }else{
            if (OpenAdController.getInstance().isAdAvailable(activity)) {
                OpenAdController.getInstance().showAd(activity);
            } else {
                AdDialogHelper.INSTANCE.showAdDialog(activity);
            }
        }


    }
}
