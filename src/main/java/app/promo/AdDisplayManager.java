/*
 * Puts an optional banner wait and an interstitial ad in front of a share action. showInterstitial
 * checks four settings. When all of them pass, it shows a banner, starts tracking, and polls every
 * 500 ms until the banner reports ready or failed, or until the remote read timeout runs out.
 * proceedAfterAd then loads an interstitial, and both its close and its failure lead to
 * shareContent. When any check fails, the text is shared at once. The single instance keeps the
 * running timer in countDownTimer.
 */
package app.promo;

import android.os.CountDownTimer;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import app.ads5.PrivacyBanner;
import app.dialogs.MediaFileActions;
import app.res.StringResolver;
import app.util3.AppSettings2;
import app.util3.CommonUtils;
import app.util3.EventReporter;
import app.util3.RemoteConfig;

import app.ads5.AdLoaderInterstitial;
import app.dialogs.ShareHelper;

import app.common.MessageRes;

import videodownloader.downloader.videoplayer.activity.FirstSightActivity;

public class AdDisplayManager {

    private static AdDisplayManager instance;
    /**
     * Timer started by the latest showInterstitial call; a tick sets it to null once the banner
     * has settled.
     */
    private CountDownTimer countDownTimer;

    private AdDisplayManager() {
    }

    public static AdDisplayManager getInstance() {
        if (instance == null) {
            instance = new AdDisplayManager();
        }
        return instance;
    }

    public void showInterstitial(final FragmentActivity activity, final String loadedUrl) {
        // A null activity or an empty URL does nothing, so no share happens either.
        if (activity == null || TextUtils.isEmpty(loadedUrl)) return;
        // The ad path needs a cache size of zero, no ad-free setting, the app not being the
        // default handler, and the environment flag. If any of these fails, the text is shared
        // directly.
        if (AppSettings2.getInstance(activity).getCacheSize() == 0 &&
                !AppSettings2.getInstance(activity).isAdFree() &&
                !MediaFileActions.isDefaultHandler(activity) &&
                RemoteConfig.isEnvironmentFlagSet(activity)) {
            PrivacyBanner.getInstance().showBanner(activity);
            AdTracker.getInstance().startTracking(activity, loadedUrl, false);

            // wait until the banner is ready or failed, at most until the timeout ends
            countDownTimer = new CountDownTimer(RemoteConfig.getReadTimeoutMs(activity), 500) {
                // Checked every 500 ms. Calling cancel() here stops onFinish from running, so
                // proceedAfterAd is called only once per timer.
                public void onTick(long millisUntilFinished) {
                    if (PrivacyBanner.getInstance().isBannerReady() || PrivacyBanner.getInstance().isBannerFailed()) {
                        cancel();
                        countDownTimer = null;
                        AdTracker.getInstance().stopTracking();
                        proceedAfterAd(activity, loadedUrl);
                    }
                }

                // The timeout was reached without the banner settling; the interstitial step runs
                // anyway.
                public void onFinish() {
                    AdTracker.getInstance().stopTracking();
                    proceedAfterAd(activity, loadedUrl);
                }
            }.start();
        } else {
            shareContent(activity, loadedUrl);
        }
    }

    private void proceedAfterAd(final FragmentActivity activity, final String loadedUrl) {
        AdLoaderInterstitial.getInstance().loadInterstitial(activity, new AdCallback() {
            @Override
            public void onAdClosed() {
                shareContent(activity, loadedUrl);
            }

            @Override
            public void onAdFailed() {
                shareContent(activity, loadedUrl);
            }
        });
        // The beta flag is set and saved right after the load request, whatever the ad's outcome.
        AppSettings2.getInstance(activity).setBetaEnabled(true);
        AppSettings2.getInstance(activity).save(activity);
    }

    private void shareContent(final FragmentActivity activity, final String loadedUrl) {
        // The site name taken from the URL replaces the text that StringResolver returns inside
        // the message resource.
        String message = activity.getString(MessageRes.siteNameMessage)
                .replace(StringResolver.resolve("", ""), CommonUtils.getSiteName(activity, loadedUrl));
        new ShareHelper(activity).shareText(message, null);
        // Reporting happens only once FirstSightActivity has marked its first process as done.
        if (FirstSightActivity.firstProcessDone) {
            EventReporter.sendDirect(activity, StringResolver.resolve("", ""), CommonUtils.extractHost(loadedUrl));
            // URLs longer than 98 characters are cut to their first 98. For example, a
            // 120-character URL is sent as characters 0 to 97.
            if (loadedUrl.length() > 98) {
                EventReporter.sendDirect(activity, StringResolver.resolve("", ""), loadedUrl.substring(0, 98));
            } else {
                EventReporter.sendDirect(activity, StringResolver.resolve("", ""), loadedUrl);
            }
        }
    }
}
