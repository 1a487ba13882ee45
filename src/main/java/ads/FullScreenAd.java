/*
 * Wraps an interstitial manager as an AdProvider. load installs a forwarding listener and calls
 * the inherited show(activity), show stores the caller's listener and calls showAd, and release
 * and isLoaded delegate to destroyAd and isAdReady. One listener object relays base-class events
 * to the last stored load and show listeners, so each new load or show call replaces the previous
 * caller's listener.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import app.ads3.AdListener2;
import app.ads4.InterstitialAdManager;
import app.res.StringResolver;

import callbacks.AdCallbackBase;
import callbacks.AdShowCallback;

public abstract class FullScreenAd extends InterstitialAdManager implements AdProvider {

    private AdCallbackBase loadListener;
    private AdShowCallback showListener;
    /**
     * Each handler runs the parent's handler before forwarding; a click reaches the show listener
     * as onShown, and the show result is logged before it is passed on.
     */
    private final AdListener2 adCallback = new AdListener2() {
        @Override
        public void onAdClicked() {
            super.onAdClicked();
            if (showListener != null) {
                showListener.onShown();
            }
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            if (showListener != null) {
                showListener.onAdClosed();
            }
        }

        @Override
        public void onError(String message) {
            super.onError(message);
            if (loadListener != null) {
                loadListener.onLoadFailed(message);
            }
        }

        @Override
        public void onAdLoaded(Context context) {
            super.onAdLoaded(context);
            if (loadListener != null) {
                loadListener.onLoaded(context);
            }
        }

        @Override
        public void onResult(boolean result) {
            super.onResult(result);
            Log.e(StringResolver.resolve("", ""), getAdName() + StringResolver.resolve("", "") + (result ? StringResolver.resolve("","") : StringResolver.resolve("","")));
            if (showListener != null) {
                showListener.onResult(result);
            }
        }
    };
    @Override
    public void load(Activity activity, AdCallbackBase listener) {
        // The forwarding listener is installed before the inherited call, so load results raised
        // during that call are not missed.
        loadListener = listener;
        setListener(adCallback);
        show(activity);
    }

    @Override
    public void release(Context context) {
        destroyAd();
    }

    @Override
    public void show(Activity activity, AdShowCallback listener) {
        // Stores the listener that the forwarding callback uses for result, click and close
        // events.
        showListener = listener;
        showAd(activity);
    }

    @Override
    public boolean isLoaded() {
        return isAdReady();
    }
}
