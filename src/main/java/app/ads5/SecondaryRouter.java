/*
 * Supplies one shared interstitial whose ad unit depends on ConfigStore's secondary flag and the
 * device region. The constructor installs a load callback that sends success or failure over the
 * analytics bridge's Dart channel when one exists. Each loadAds call leaves configList with
 * exactly one AdUnitConfig. Once the flag is set it uses the browse light ID; otherwise it picks
 * an ID by region group. showAd sets and saves the flag after a successful show, so later loads
 * bypass the region lookup.
 */
package app.ads5;

import kotlin.Unit;

import app.dialogs.ConfigStore;
import app.ads2.AdPrefix;
import app.res.StringResolver;
import app.text.OperatorStrings;
import platform.RegionProvider;
import analytics.bridge.AnalyticsBridge;
import ads.BaseInterstitialAd;
import ads.admob.AdUnitConfig;
import listeners.AdListener2;
import ads.callback.AdCallbackBase;

import android.app.Activity;
import android.content.Context;

/**
 * Secondary router (singleton).
 */
public class SecondaryRouter extends BaseInterstitialAd {

    private SecondaryRouter() {
        setAdUnitId(StringResolver.resolve("", ""));
        // The callback forwards only true or false for the load outcome; the failure message from
        // onFailed is dropped.
        setCallback(new AdCallbackBase() {
            // Completion lambda for the channel send; it returns without side effects.
            private static Unit afterLoaded() {
                return null;
            }

            private static Unit afterLoadFailed() {
                return null;
            }

            @Override
            public void onLoaded(Context c) {
                AnalyticsBridge bridge = AnalyticsBridge.INSTANCE;
                // The channel may be null. Each send is guarded, so the report is skipped rather
                // than throwing.
                if (bridge.getDartChannel() != null) {
                    bridge.getDartChannel().sendElementHelper(StringResolver.resolve("", ""), true, () -> afterLoaded());
                }
            }

            @Override
            public void onFailed(String msg) {
                AnalyticsBridge bridge = AnalyticsBridge.INSTANCE;
                if (bridge.getDartChannel() != null) {
                    bridge.getDartChannel().sendElementHelper(StringResolver.resolve("", ""), false, () -> afterLoadFailed());
                }
            }
        });
    }

    /**
     * Lazily created through the holder class, so all callers share one instance.
     */
    public static synchronized SecondaryRouter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void loadAds(Context c) {
        // Clearing first discards configs from any earlier load, leaving only the one built below.
        configList.clear();
        AdUnitConfig config;
        ConfigStore store = ConfigStore.getInstance(c);
        // Set only by a successful show in showAd. Once true, the region is never read here.
        if (store.isSecondaryFlag()) {
            String adId = OperatorStrings.getBrowseLightId(c);
            config = new AdUnitConfig(new AdPrefix(StringResolver.resolve("", "")),
                    adId, StringResolver.resolve("", ""));
        } else {
            // The region must be non-null, since its hashCode is taken right away.
            String region = RegionProvider.getRegion(c);
            // Map the region code to an index; indices 0-9 and 10-18 select different ad units.
            int index;
            // Hash then equals: the hash picks a candidate case and equals confirms the exact
            // string, because distinct strings can collide. A failed equals or an unlisted hash
            // yields -1.
            switch (region.hashCode()) {
                case 2084:
                    if (region.equals(StringResolver.resolve("", ""))) {
                        index = 8;
                        break;
                    }
                    index = -1;
                    break;
                case 2100:
                    if (region.equals(StringResolver.resolve("", ""))) {
                        // For example, a region hashing to 2100 that equals the resolved string
                        // gets 12. That falls in the 10–18 group below, selecting the light local
                        // ID.
                        index = 12;
                        break;
                    }
                    index = -1;
                    break;
                case 2128:
                    if (region.equals(StringResolver.resolve("", ""))) {
                        index = 16;
                        break;
                    }
                    index = -1;
                    break;
                case 2142:
                    if (region.equals(StringResolver.resolve("", ""))) {
                        index = 13;
                        break;
                    }
                    index = -1;
                    break;
                case 2177:
                    if (region.equals(StringResolver.resolve("", ""))) {
                        index = 18;
                        break;
                    }
                    index = -1;
                    break;
                case 2210:
                    if (region.equals(StringResolver.resolve("", ""))) {
                        index = 1;
                        break;
                    }
                    index = -1;
                    break;
                case 2267:
                    if (region.equals(StringResolver.resolve("", ""))) {
                        index = 11;
                        break;
                    }
                    index = -1;
                    break;
                case 2273:
                    if (region.equals(StringResolver.resolve("", ""))) {
                        index = 7;
                        break;
                    }
                    index = -1;
                    break;
                case 2316:
                    if (region.equals(StringResolver.resolve("", ""))) {
                        index = 9;
                        break;
                    }
                    index = -1;
                    break;
                case 2331:
                    if (region.equals(StringResolver.resolve("", ""))) {
                        index = 5;
                        break;
                    }
                    index = -1;
                    break;
                case 2341:
                    if (region.equals(StringResolver.resolve("", ""))) {
                        index = 0;
                        break;
                    }
                    index = -1;
                    break;
                case 2344:
                    if (region.equals(StringResolver.resolve("", ""))) {
                        index = 2;
                        break;
                    }
                    index = -1;
                    break;
                case 2475:
                    if (region.equals(StringResolver.resolve("", ""))) {
                        index = 17;
                        break;
                    }
                    index = -1;
                    break;
                case 2489:
                    if (region.equals(StringResolver.resolve("", ""))) {
                        index = 4;
                        break;
                    }
                    index = -1;
                    break;
                case 2508:
                    if (region.equals(StringResolver.resolve("", ""))) {
                        index = 14;
                        break;
                    }
                    index = -1;
                    break;
                case 2644:
                    if (region.equals(StringResolver.resolve("", ""))) {
                        index = 15;
                        break;
                    }
                    index = -1;
                    break;
                case 2718:
                    if (region.equals(StringResolver.resolve("", ""))) {
                        index = 10;
                        break;
                    }
                    index = -1;
                    break;
                case 2725:
                    if (region.equals(StringResolver.resolve("", ""))) {
                        index = 6;
                        break;
                    }
                    index = -1;
                    break;
                case 2855:
                    if (region.equals(StringResolver.resolve("", ""))) {
                        index = 3;
                        break;
                    }
                    index = -1;
                    break;
                default:
                    index = -1;
                    break;
            }
            // Groups 0–9 and 10–18 choose the browse regional and light local IDs; -1 drops to the
            // light detail ID.
            switch (index) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                    config = new AdUnitConfig(new AdPrefix(StringResolver.resolve("", "")),
                            OperatorStrings.getBrowseRegionalId(c), StringResolver.resolve("", ""));
                    break;
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                    config = new AdUnitConfig(new AdPrefix(StringResolver.resolve("", "")),
                            OperatorStrings.getLightLocalId(c), StringResolver.resolve("", ""));
                    break;
                default:
                    // Covers every unmatched region, including collisions that failed equals.
                    config = new AdUnitConfig(new AdPrefix(StringResolver.resolve("", "")),
                            OperatorStrings.getLightDetailId(c), StringResolver.resolve("", ""));
                    break;
            }
        }
        // Every branch assigns config, so exactly one entry is added.
        configList.add(config);
    }

    /**
     * Always enabled for secondary router.
     */
    @Override
    public boolean shouldShow(Context c) {
        // Unlike TimedInterstitial, no time or count check applies here; showing is always
        // allowed.
        return true;
    }

    public void showAd(Activity a) {
        // Shows via the base class with a listener that records a successful show and reports both
        // outcomes.
        super.showInterstitial(a, new AdListener2() {
            private static Unit afterDismiss() {
                return null;
            }

            private static Unit afterShowResult() {
                return null;
            }

            @Override
            public void onResult(boolean success) {
                if (success) {
                    // Only success sets the secondary flag, switching later loads to the browse
                    // light ID.
                    ConfigStore.getInstance(a).setSecondaryFlag(true);
                    ConfigStore.getInstance(a).save(a);
                }
                AnalyticsBridge bridge = AnalyticsBridge.INSTANCE;
                if (bridge.getDartChannel() != null) {
                    // The result goes to the channel for success and failure alike, after any flag
                    // update.
                    bridge.getDartChannel().sendViewUpdater(StringResolver.resolve("", ""), success, () -> afterShowResult());
                }
            }

            @Override
            public void onDismiss() {
                AnalyticsBridge bridge = AnalyticsBridge.INSTANCE;
                if (bridge.getDartChannel() != null) {
                    // Dismissal sends a usage hint only, with no outcome value, and only if a
                    // channel exists.
                    bridge.getDartChannel().sendUsageHint(StringResolver.resolve("", ""), () -> afterDismiss());
                }
            }
        });
    }

    /**
     * Holder idiom: INSTANCE is built when the nested class is first initialised, which happens
     * inside getInstance.
     */
    private static final class InstanceHolder {
        static final SecondaryRouter INSTANCE = new SecondaryRouter();
    }
}
