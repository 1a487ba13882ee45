/*
 * A singleton native-banner placement on BaseBannerAd. loadBanners resets adList to one
 * NativeBannerAd whose unit id comes from OperatorStrings.getDarkEndId, and loadInto passes the
 * activity and container straight to the base class's showIn. The attach, load-request and consent
 * hooks are empty, so none of those events starts anything here.
 */
package app.ads5;

import ads.BaseBannerAd;
import app.ads4.NativeBannerAd;
import app.res.StringResolver;
import app.text.OperatorStrings;

import android.content.Context;

/** The native banner in the browser's overlay (loadInto shows it in the overlay's container). */
public class AdLoaderReward extends BaseBannerAd {
    private static final AdLoaderReward INSTANCE = new AdLoaderReward();

    private AdLoaderReward() {
        setAdUnitId(StringResolver.resolve("", ""));
    }

    public static AdLoaderReward getInstance() {
        return INSTANCE;
    }

    public void loadInto(android.app.Activity activity, android.view.ViewGroup container) {
        showIn(activity, container);
    }

    @Override
    public void onAttach(Context context) {
        // no-op
    }

    @Override
    public void onLoadRequest() {
        // no-op
    }

    @Override
    public void onConsentChanged(Context context, boolean consent) {
        // no-op
    }

    @Override
    protected void loadBanners(Context c) {
        // The list is cleared before adding, so repeated loads keep a single entry.
        adList.clear();
        adList.add(new NativeBannerAd() {
            @Override
            protected String getAdUnitId(Context context) {
                // The id is read each time the base asks for it, using the context the base
                // passes.
                return OperatorStrings.getDarkEndId(context);
            }

            @Override
            protected String getAdName() {
                return StringResolver.resolve("", "");
            }
        });
    }
}
