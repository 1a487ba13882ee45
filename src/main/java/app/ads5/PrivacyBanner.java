/*
 * Keeps one shared native banner with the privacy layout and the dark detail ID. A true consent in
 * onConsentChanged sets and saves AppSettings2's debug mode. While that mode is on, both
 * showBanner and showIn log an error line and display nothing. Otherwise showIn adds the privacy
 * background when online and defers to the base class. onLoadRequest posts EventMessage code 12.
 */
package app.ads5;

import app.dialogs.ConnectivityUtils;
import app.res.DimenIds;
import res.LayoutIds;
import app.res.StringResolver;
import app.text.OperatorStrings;
import app.util3.AppSettings2;
import app.ads4.NativeBannerAd;
import ads.BaseBannerAd;
import org.greenrobot.eventbus.EventBus;
import app.bus.EventMessage;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

public class PrivacyBanner extends BaseBannerAd {
    private PrivacyBanner() {
        setAdUnitId(StringResolver.resolve("", ""));
    }

    public static synchronized PrivacyBanner getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void onAttach(Context context) {
        // no-op
    }

    @Override
    public void onLoadRequest() {
        EventBus.getDefault().post(new EventMessage(12));
    }

    @Override
    public void onConsentChanged(Context context, boolean consent) {
        // Only a true consent changes anything. A false one does not clear the mode, and nothing
        // here ever turns it off.
        if (consent) {
            AppSettings2.getInstance(context).setDebugMode(true);
            AppSettings2.getInstance(context).save(context);
        }
    }

    @Override
    protected void loadBanners(Context context) {
        // Clearing first keeps exactly one banner in the list across repeated loads.
        adList.clear();
        NativeBannerAd banner = new NativeBannerAd(LayoutIds.LAYOUT_PRIVACY) {
            @Override
            protected String getAdUnitId(Context context) {
                return OperatorStrings.getDarkDetailId(context);
            }

            @Override
            protected String getAdName() {
                return StringResolver.resolve("", "");
            }
        };
        adList.add(banner);
    }

    @Override
    public synchronized void showBanner(Activity a) {
        // With debug mode on, the base showBanner is never called, so nothing is displayed.
        if (AppSettings2.getInstance(a).isDebugMode()) {
            Log.e(StringResolver.resolve("", ""),
                    logTag + StringResolver.resolve("", ""));
        } else {
            super.showBanner(a);
        }
    }

    @Override
    public boolean showIn(Activity a, ViewGroup container) {
        if (AppSettings2.getInstance(a).isDebugMode()) {
            Log.e(StringResolver.resolve("", ""),
                    logTag + StringResolver.resolve("", ""));
            // Returns false so the caller knows nothing was shown; the container is left
            // untouched.
            return false;
        }

        // When offline the background is not set, but super.showIn is still called.
        if (ConnectivityUtils.isOnline(a)) {
            container.setBackgroundResource(DimenIds.BACKGROUND_PRIVACY);
        }
        return super.showIn(a, container);
    }

    private static final class InstanceHolder {
        static final PrivacyBanner INSTANCE = new PrivacyBanner();
    }
}
