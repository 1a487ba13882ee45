/*
 * Wraps each AdUnitConfig in a private Unit, an InterstitialAdManager whose listener passes load
 * events to the callback and show events to the listener of the current showInterstitial call.
 * showListener and showContext are shared by all units, so only one show is tracked at a time and
 * a new show replaces the previous listener. clearAds destroys the units and empties the list, so
 * the next load asks loadAds for its configs again.
 */
package ads;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import ads.admob.AdUnitConfig;
import ads.callback.AdCallbackBase;
import app.ads3.AdListener2;
import app.ads4.InterstitialAdManager;
import app.util3.AppSettings2;

/**
 * A full-screen placement: a subclass lists its ad units (loadAds) and its gate (shouldShow); this
 * loads an interstitial for each unit in order, tells the callback of each load, and shows the first
 * one that is loaded. A show that happened stores its time, which interval gates read.
 */
public abstract class BaseInterstitialAd {
    /**
     * Filled by the subclass in loadAds; read only while units is empty, in list order.
     */
    protected final List<AdUnitConfig> configList = new ArrayList<>();
    protected String logTag = "";
    private String adName = "";
    private AdCallbackBase callback;
    private final List<Unit> units = new ArrayList<>();
    private listeners.AdListener2 showListener;
    private Context showContext;

    public void setAdUnitId(String name) {
        adName = name;
        logTag = name;
    }

    public void setCallback(AdCallbackBase callback) {
        this.callback = callback;
    }

    public abstract void loadAds(Context context);

    public abstract boolean shouldShow(Context context);

    /** starts loading every unit that holds no ad yet */
    public void load(Activity activity) {
        if (units.isEmpty()) {
            loadAds(activity);
            // One Unit per config, in list order; showInterstitial walks them in this order, so
            // the first config that holds an ad wins.
            for (AdUnitConfig config : configList) units.add(new Unit(config));
        }
        for (Unit unit : units) unit.loadAd(activity, true);
    }

    public boolean isLoaded(Activity activity) {
        for (Unit unit : units) {
            if (unit.isAdReady()) return true;
        }
        return false;
    }

    /** true when an ad is loaded; otherwise starts a load, so that a later call finds one */
    public boolean isReady(Activity activity) {
        if (isLoaded(activity)) return true;
        if (activity != null) load(activity);
        return false;
    }

    public void show(Activity activity) {
        showInterstitial(activity, null);
    }

    public void showInterstitial(Activity activity, listeners.AdListener2 listener) {
        for (Unit unit : units) {
            if (unit.isAdReady()) {
                showListener = listener;
                // The application context outlives the activity; onResult uses it for the settings
                // write.
                showContext = activity.getApplicationContext();
                unit.showAd(activity);
                return;
            }
        }
        // Nothing is ready: start a load for a later show and report false at once, so the caller
        // goes on without the ad; a null activity skips the load.
        if (activity != null) load(activity);
        if (listener != null) listener.onResult(false);
    }

    /** drops the loaded ads */
    public void reset() {
        clearAds(null);
    }

    /** the screen goes: a pending show no longer reports to it */
    public void detach(Activity activity) {
        // Only the listener is dropped; the loaded units stay for the next screen.
        showListener = null;
    }

    public void clearAds(Activity activity) {
        for (Unit unit : units) unit.destroyAd();
        units.clear();
    }

    private final class Unit extends InterstitialAdManager {
        private final AdUnitConfig config;

        Unit(AdUnitConfig config) {
            this.config = config;
            setListener(new AdListener2() {
                @Override
                public void onAdLoaded(Context context) {
                    if (callback != null) callback.onLoaded(context);
                }

                @Override
                public void onError(String message) {
                    if (callback != null) callback.onFailed(message);
                }

                @Override
                public void onResult(boolean success) {
                    if (success) {
                        // Uses the context stored by the last show; the stored time is wall-clock
                        // milliseconds.
                        AppSettings2 settings = AppSettings2.getInstance(showContext);
                        settings.setCreateTime(System.currentTimeMillis());
                        settings.save(showContext);
                    }
                    if (showListener != null) showListener.onResult(success);
                }

                @Override
                public void onAdClosed() {
                    // Read and cleared before the call, so a listener that starts a new show
                    // inside onDismiss keeps the listener that new show set.
                    listeners.AdListener2 listener = showListener;
                    showListener = null;
                    if (listener != null) listener.onDismiss();
                }
            });
        }

        @Override
        protected String getAdName() {
            return adName;
        }

        @Override
        protected String getAdUnitId(Context context) {
            return config.getAdId();
        }
    }
}
