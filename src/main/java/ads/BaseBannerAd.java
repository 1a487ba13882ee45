/*
 * Keeps the banners a subclass lists, one failure flag shared by all of them, and the last
 * container handed to showIn. load builds and wires the list only while it is empty, then asks
 * every banner to load into the current container. showIn stores the container before it looks for
 * a ready banner, so it has to run before the loads that should render into it. reset destroys the
 * banners and empties the list, so the next load calls loadBanners again.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import app.ads3.AdListener2;
import app.ads4.NativeBannerAd;

/**
 * A native-banner placement: a subclass lists its banners (loadBanners); this loads them, shows the
 * first loaded one in the container that showIn hands it, and takes it out again on detach.
 */
public abstract class BaseBannerAd {
    protected final List<NativeBannerAd> adList = new ArrayList<>();
    protected String logTag = "";
    private ViewGroup container;
    private Context context;
    /**
     * Any banner's error sets it and any banner's success or a new load clears it, so it reflects
     * only the latest event across all banners.
     */
    private boolean failed;

    public void setAdUnitId(String name) {
        logTag = name;
    }

    public abstract void onAttach(Context context);

    public abstract void onLoadRequest();

    public abstract void onConsentChanged(Context context, boolean consent);

    protected abstract void loadBanners(Context context);

    /** starts loading the banners that hold no ad yet */
    public void load(Activity activity) {
        context = activity.getApplicationContext();
        // The list is built and its listeners wired once; later calls only reload the same
        // banners.
        if (adList.isEmpty()) {
            loadBanners(activity);
            for (NativeBannerAd banner : adList) {
                banner.setListener(new AdListener2() {
                    @Override
                    public void onAdLoaded(Context context) {
                        failed = false;
                    }

                    @Override
                    public void onError(String message) {
                        failed = true;
                    }
                });
            }
        }
        onLoadRequest();
        failed = false;
        // container stays null until showIn has run, so loads before that get no container.
        for (NativeBannerAd banner : adList) banner.loadAd(activity, container);
    }

    public void loadAd(Activity activity) {
        load(activity);
    }

    public boolean isLoaded() {
        for (NativeBannerAd banner : adList) {
            if (banner.isAdReady()) return true;
        }
        return false;
    }

    public boolean isBannerReady() {
        return isLoaded();
    }

    public boolean isBannerFailed() {
        return failed;
    }

    /** shows the loaded banner in the container; true when one is shown, else it starts a load for it */
    public boolean showIn(Activity activity, ViewGroup container) {
        this.container = container;
        for (NativeBannerAd banner : adList) {
            if (banner.isAdReady()) {
                banner.showAd(activity, container);
                return true;
            }
        }
        // No banner is ready: start a load, which now uses the container just stored above.
        load(activity);
        return false;
    }

    /** shows the banner in the last container, loading it first when needed */
    public synchronized void showBanner(Activity activity) {
        if (container != null && showIn(activity, container)) return;
        load(activity);
    }

    public void attach(Activity activity) {
        onAttach(activity);
        load(activity);
    }

    public void detach(Activity activity) {
        if (container != null) container.removeAllViews();
        container = null;
    }

    public void reset() {
        // context is set by the first load; before that, reset empties the list without calling
        // destroyAd.
        if (context != null) {
            for (NativeBannerAd banner : adList) banner.destroyAd(context);
        }
        adList.clear();
        failed = false;
    }

    public void release() {
        reset();
    }
}
