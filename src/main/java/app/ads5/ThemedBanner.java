/*
 * Keeps one shared native banner with the dark list ID and a layout chosen by theme when loading.
 * In dark theme showIn applies the themed background; in light theme it clears it. It always
 * delegates to the base class, with no expiry gate like GatedBanner's. onLoadRequest posts
 * EventMessage code 11.
 */
package app.ads5;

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

/**
 * Singleton themed-background banner ad that selects dark or light layout.
 */
public class ThemedBanner extends BaseBannerAd {

    private ThemedBanner() {
        setAdUnitId(StringResolver.resolve("", ""));
    }

    public static synchronized ThemedBanner getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void onAttach(Context context) {
        // no-op
    }

    @Override
    public void onLoadRequest() {
        EventBus.getDefault().post(new EventMessage(11));
    }

    @Override
    public void onConsentChanged(Context context, boolean consent) {
        // no-op
    }

    @Override
    protected void loadBanners(Context context) {
        // Clearing first keeps one banner entry across repeated loads.
        adList.clear();
        // The theme is sampled at load time; a theme switch takes effect on the layout only at the
        // next load.
        int layoutRes = ThemePrefs.isDarkTheme(context) ? LayoutIds.LAYOUT_DARK : LayoutIds.LAYOUT_LIGHT;
        NativeBannerAd themedBanner = new NativeBannerAd(layoutRes) {
            @Override
            protected String getAdUnitId(Context context) {
                return OperatorStrings.getDarkListId(context);
            }

            @Override
            protected String getAdName() {
                return StringResolver.resolve("", "");
            }
        };
        adList.add(themedBanner);
    }

    @Override
    public boolean showIn(Activity a, ViewGroup container) {
        if (ThemePrefs.isDarkTheme(a)) {
            container.setBackgroundResource(DimenIds.BACKGROUND_THEMED);
        } else {
            // Resource 0 removes a background left by an earlier dark-theme show of the same
            // container.
            container.setBackgroundResource(0);
        }
        return super.showIn(a, container);
    }

    private static final class InstanceHolder {
        static final ThemedBanner INSTANCE = new ThemedBanner();
    }
}
