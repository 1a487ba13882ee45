/*
 * Keeps one shared native banner whose layout follows the dark or light theme. In dark theme it is
 * shown only after MediaFileActions reports that the ad time has expired. loadBanners rebuilds the
 * ad list with a single NativeBannerAd. showIn either declines or sets the container background,
 * then hands off to the base class. onLoadRequest posts EventMessage code 2 to the default
 * EventBus.
 */
package app.ads5;

import app.dialogs.MediaFileActions;
import app.res.DimenIds;
import prefs.ThemePrefs;
import res.LayoutIds;
import app.res.StringResolver;
import app.text.OperatorStrings;
import app.ads4.NativeBannerAd;
import ads.BaseBannerAd;
import org.greenrobot.eventbus.EventBus;
import app.bus.EventMessage;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

public class GatedBanner extends BaseBannerAd {
    private GatedBanner() {
        setAdUnitId(StringResolver.resolve("", ""));
    }

    /**
     * Returns the holder's instance. The JVM initialises the holder class on first access, so the
     * private constructor runs once.
     */
    public static synchronized GatedBanner getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void onAttach(Context context) {
        // no-op
    }

    @Override
    public void onLoadRequest() {
        EventBus.getDefault().post(new EventMessage(2));
    }

    @Override
    public void onConsentChanged(Context context, boolean consent) {
        // no-op
    }

    @Override
    protected void loadBanners(Context c) {
        // Clearing first keeps exactly one banner in the list, however often loading repeats.
        adList.clear();
        // The theme is read at load time, so a later theme switch only changes the layout after
        // the next load.
        int layoutRes = ThemePrefs.isDarkTheme(c) ? LayoutIds.LAYOUT_DARK : LayoutIds.LAYOUT_LIGHT;
        NativeBannerAd banner = new NativeBannerAd(layoutRes) {
            @Override
            protected String getAdUnitId(Context context) {
                return OperatorStrings.getDarkMainId(context);
            }

            @Override
            protected String getAdName() {
                return StringResolver.resolve("", "");
            }
        };
        adList.add(banner);
    }

    @Override
    public boolean showIn(Activity a, ViewGroup container) {
        if (ThemePrefs.isDarkTheme(a)) {
            if (MediaFileActions.isAdTimeExpired(a)) {
                container.setBackgroundResource(DimenIds.BACKGROUND_GATED);
            } else {
                // Dark theme before expiry returns false without calling super, leaving the
                // container's background as it was.
                return false;
            }
        } else {
            // Resource 0 removes any background left behind by an earlier dark-theme show.
            container.setBackgroundResource(0);
        }
        return super.showIn(a, container);
    }

    private static final class InstanceHolder {
        static final GatedBanner INSTANCE = new GatedBanner();
    }
}
