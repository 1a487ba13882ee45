/*
 * Adapts a native ad controller to the load and show callbacks. A single inherited listener
 * forwards the base class's events to whichever listeners the latest loadBanner and showBanner
 * calls stored, and loadBanner is the only place that listener is installed.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import app.ads3.AdListener2;
import app.ads4.NativeAdController;
import app.res.StringResolver;

import callbacks.AdCallbackBase;
import callbacks.AdShowCallback;

public abstract class BannerAd extends NativeAdController {

    private AdCallbackBase loadListener;
    private AdShowCallback showListener;
    /**
     * Each handler runs the parent's handler before forwarding; a click reaches the show listener
     * as onShown, and onResult is not forwarded because showBanner reports the result itself.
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
        }
    };
    /**
     * Stores the listener and installs the forwarding callback before calling the inherited show,
     * so load events raised during that call already reach the listener.
     */
    public void loadBanner(Activity activity, AdCallbackBase listener) {
        loadListener = listener;
        setListener(adCallback);
        show(activity);
    }

    public boolean showBanner(Activity activity, ViewGroup group, AdShowCallback listener) {
        showListener = listener;
        // The placement result is logged and passed straight to the listener, because it is known
        // as soon as showInLayout returns.
        boolean result = showInLayout(activity, group);
        Log.e(StringResolver.resolve("", ""), getAdName() + StringResolver.resolve("", "") + (result ? StringResolver.resolve("","") : StringResolver.resolve("","")));
        if (showListener != null) {
            showListener.onResult(result);
        }
        return result;
    }
}
