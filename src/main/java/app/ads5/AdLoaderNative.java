/*
 * A singleton native-banner placement on BaseBannerAd. loadBanners resets adList to one
 * NativeBannerAd, and that entry reads its unit id from OperatorStrings.getDarkExtraId. The
 * attach, load-request and consent hooks do nothing here, and setPending only stores its flag.
 */
package app.ads5;

import ads.BaseBannerAd;
import app.ads4.NativeBannerAd;
import app.res.StringResolver;
import app.text.OperatorStrings;

import android.content.Context;

/** The native banner that a new tab's page shows while it opens; pending until the tab is shown. */
public class AdLoaderNative extends BaseBannerAd {
    private static final AdLoaderNative INSTANCE = new AdLoaderNative();

    private boolean pending;

    private AdLoaderNative() {
        setAdUnitId(StringResolver.resolve("", ""));
    }

    public static AdLoaderNative getInstance() {
        return INSTANCE;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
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
        // The list is cleared before adding, so each load leaves exactly one banner entry rather
        // than appending another.
        adList.clear();
        adList.add(new NativeBannerAd() {
            @Override
            protected String getAdUnitId(Context context) {
                // The id is resolved on each call with the context handed in, not captured when
                // the list is built.
                return OperatorStrings.getDarkExtraId(context);
            }

            @Override
            protected String getAdName() {
                return StringResolver.resolve("", "");
            }
        });
    }
}
