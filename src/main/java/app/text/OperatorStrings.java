/*
 * Resolves one configured id string per named placement by pairing a built-in id constant with a
 * preference key name and handing both, plus a scope string, to AdIdResolver.INSTANCE, whose
 * answer the getter returns unchanged. Every id getter first asks PlatformGuard.isRestricted and
 * returns an empty string when it holds, so the resolver is then never reached. Region-dependent
 * getters read RegionProvider.getRegion and pick one of four pairs, and getLightRegionalId also
 * consults DownloadController.INSTANCE.isActive. The getters keep no state between calls, so each
 * call reads region, controller state and scope afresh.
 */
package app.text;

import app.ads2.AdIdResolver;

import analytics.bridge.AnalyticsBridge;

import android.content.Context;

import attribution.DownloadController;

import debug.DebugFlags;

import platform.PlatformGuard;
import platform.RegionProvider;

import app.prefs.AutoPrefKey;
import app.prefs.DarkPrefKey;
import app.prefs.LightPrefKey;
import app.prefs.ModePrefKey;

import app.res.StringResolver;

/**
 * Resolves configured ids from a built-in value and a preference key,
 * choosing the pair by region where a getter depends on it.
 */
public class OperatorStrings {

    /**
     * Built-in id constants, one per placement, each computed once by StringResolver.decode when
     * the class initializes, in declaration order. A getter passes one of them as the second
     * resolver argument together with the _PREF constant of the same stem, so an id and its key
     * stay linked only by being used side by side in that getter; swapping either half in a getter
     * pairs the id with the wrong key.
     */
    private static final String MODE_ID = StringResolver.decode("", "");
    private static final String DARK_START_ID = StringResolver.decode("", "");
    private static final String DARK_MAIN_ID = StringResolver.decode("", "");
    private static final String DARK_LIST_ID = StringResolver.decode("", "");
    private static final String DARK_DETAIL_ID = StringResolver.decode("", "");
    private static final String DARK_END_ID = StringResolver.decode("", "");
    /**
     * The four regional variants follow the pattern every region-dependent getter uses:
     * FIRST_REGION and SECOND_REGION each match one region value, PAIRED_REGIONS covers two region
     * values that share one pair, and OTHER_REGIONS is the catch-all taken when none of those
     * match.
     */
    private static final String DARK_REGIONAL_OTHER_REGIONS_ID = StringResolver.decode("", "");
    private static final String DARK_REGIONAL_FIRST_REGION_ID = StringResolver.decode("", "");
    private static final String DARK_REGIONAL_SECOND_REGION_ID = StringResolver.decode("", "");
    private static final String DARK_REGIONAL_PAIRED_REGIONS_ID = StringResolver.decode("", "");
    private static final String DARK_EXTRA_ID = StringResolver.decode("", "");
    /**
     * The ACTIVE set is used only by getLightRegionalId, and only while
     * DownloadController.INSTANCE.isActive() returns true at call time; otherwise that getter
     * falls to the plain LIGHT_REGIONAL set that follows.
     */
    private static final String LIGHT_REGIONAL_ACTIVE_OTHER_REGIONS_ID = StringResolver.decode("", "");
    private static final String LIGHT_REGIONAL_ACTIVE_FIRST_REGION_ID = StringResolver.decode("", "");
    private static final String LIGHT_REGIONAL_ACTIVE_SECOND_REGION_ID = StringResolver.decode("", "");
    private static final String LIGHT_REGIONAL_ACTIVE_PAIRED_REGIONS_ID = StringResolver.decode("", "");
    private static final String LIGHT_REGIONAL_OTHER_REGIONS_ID = StringResolver.decode("", "");
    private static final String LIGHT_REGIONAL_FIRST_REGION_ID = StringResolver.decode("", "");
    private static final String LIGHT_REGIONAL_SECOND_REGION_ID = StringResolver.decode("", "");
    private static final String LIGHT_REGIONAL_PAIRED_REGIONS_ID = StringResolver.decode("", "");
    private static final String LIGHT_SWITCHABLE_ID = StringResolver.decode("", "");
    private static final String LIGHT_SWITCHABLE_BACKUP_ID = StringResolver.decode("", "");
    private static final String LIGHT_MAIN_ID = StringResolver.decode("", "");
    private static final String LIGHT_LIST_ID = StringResolver.decode("", "");
    private static final String LIGHT_LOCAL_OTHER_REGIONS_ID = StringResolver.decode("", "");
    private static final String LIGHT_LOCAL_FIRST_REGION_ID = StringResolver.decode("", "");
    private static final String LIGHT_LOCAL_SECOND_REGION_ID = StringResolver.decode("", "");
    private static final String LIGHT_LOCAL_PAIRED_REGIONS_ID = StringResolver.decode("", "");
    private static final String LIGHT_DETAIL_ID = StringResolver.decode("", "");
    private static final String AUTO_SWITCHABLE_ID = StringResolver.decode("", "");
    private static final String AUTO_SWITCHABLE_BACKUP_ID = StringResolver.decode("", "");
    private static final String SPARE_FIRST_ID = StringResolver.decode("", "");
    private static final String SPARE_SECOND_ID = StringResolver.decode("", "");
    private static final String SPARE_THIRD_ID = StringResolver.decode("", "");
    private static final String SPARE_FOURTH_ID = StringResolver.decode("", "");
    private static final String SPARE_FIFTH_ID = StringResolver.decode("", "");
    private static final String SPARE_SIXTH_ID = StringResolver.decode("", "");
    private static final String SPARE_SEVENTH_ID = StringResolver.decode("", "");
    private static final String LAUNCH_REGIONAL_OTHER_REGIONS_ID = StringResolver.decode("", "");
    private static final String LAUNCH_REGIONAL_FIRST_REGION_ID = StringResolver.decode("", "");
    private static final String LAUNCH_REGIONAL_SECOND_REGION_ID = StringResolver.decode("", "");
    private static final String LAUNCH_REGIONAL_PAIRED_REGIONS_ID = StringResolver.decode("", "");
    private static final String LAUNCH_AUTO_ID = StringResolver.decode("", "");
    private static final String LAUNCH_LIGHT_ID = StringResolver.decode("", "");
    private static final String LAUNCH_AUTO_FALLBACK_ID = StringResolver.decode("", "");
    private static final String BROWSE_REGIONAL_OTHER_REGIONS_ID = StringResolver.decode("", "");
    private static final String BROWSE_REGIONAL_FIRST_REGION_ID = StringResolver.decode("", "");
    private static final String BROWSE_REGIONAL_SECOND_REGION_ID = StringResolver.decode("", "");
    private static final String BROWSE_REGIONAL_PAIRED_REGIONS_ID = StringResolver.decode("", "");
    private static final String BROWSE_AUTO_ID = StringResolver.decode("", "");
    private static final String BROWSE_LIGHT_ID = StringResolver.decode("", "");
    private static final String BROWSE_AUTO_FALLBACK_ID = StringResolver.decode("", "");
    private static final String LEAVE_REGIONAL_OTHER_REGIONS_ID = StringResolver.decode("", "");
    private static final String LEAVE_REGIONAL_FIRST_REGION_ID = StringResolver.decode("", "");
    private static final String LEAVE_REGIONAL_SECOND_REGION_ID = StringResolver.decode("", "");
    private static final String LEAVE_REGIONAL_PAIRED_REGIONS_ID = StringResolver.decode("", "");
    private static final String LEAVE_AUTO_ID = StringResolver.decode("", "");
    private static final String LEAVE_LIGHT_ID = StringResolver.decode("", "");
    private static final String LEAVE_AUTO_FALLBACK_ID = StringResolver.decode("", "");
    /**
     * Preference key names, parallel to the id block above: each X_PREF is wrapped by the getter
     * that uses X_ID in a key object of that getter's family (ModePrefKey, DarkPrefKey,
     * LightPrefKey or AutoPrefKey), built anew on every call. Like the ids, they are decoded once
     * at class load.
     */
    private static final String MODE_PREF = StringResolver.decode("", "");
    private static final String DARK_START_PREF = StringResolver.decode("", "");
    private static final String DARK_MAIN_PREF = StringResolver.decode("", "");
    private static final String DARK_LIST_PREF = StringResolver.decode("", "");
    private static final String DARK_DETAIL_PREF = StringResolver.decode("", "");
    private static final String DARK_END_PREF = StringResolver.decode("", "");
    private static final String DARK_REGIONAL_OTHER_REGIONS_PREF = StringResolver.decode("", "");
    private static final String DARK_REGIONAL_FIRST_REGION_PREF = StringResolver.decode("", "");
    private static final String DARK_REGIONAL_SECOND_REGION_PREF = StringResolver.decode("", "");
    private static final String DARK_REGIONAL_PAIRED_REGIONS_PREF = StringResolver.decode("", "");
    private static final String DARK_EXTRA_PREF = StringResolver.decode("", "");
    private static final String LIGHT_REGIONAL_ACTIVE_OTHER_REGIONS_PREF = StringResolver.decode("", "");
    private static final String LIGHT_REGIONAL_ACTIVE_FIRST_REGION_PREF = StringResolver.decode("", "");
    private static final String LIGHT_REGIONAL_ACTIVE_SECOND_REGION_PREF = StringResolver.decode("", "");
    private static final String LIGHT_REGIONAL_ACTIVE_PAIRED_REGIONS_PREF = StringResolver.decode("", "");
    private static final String LIGHT_REGIONAL_OTHER_REGIONS_PREF = StringResolver.decode("", "");
    private static final String LIGHT_REGIONAL_FIRST_REGION_PREF = StringResolver.decode("", "");
    private static final String LIGHT_REGIONAL_SECOND_REGION_PREF = StringResolver.decode("", "");
    private static final String LIGHT_REGIONAL_PAIRED_REGIONS_PREF = StringResolver.decode("", "");
    private static final String LIGHT_SWITCHABLE_PREF = StringResolver.decode("", "");
    private static final String LIGHT_SWITCHABLE_BACKUP_PREF = StringResolver.decode("", "");
    private static final String LIGHT_MAIN_PREF = StringResolver.decode("", "");
    private static final String LIGHT_LIST_PREF = StringResolver.decode("", "");
    private static final String LIGHT_LOCAL_OTHER_REGIONS_PREF = StringResolver.decode("", "");
    private static final String LIGHT_LOCAL_FIRST_REGION_PREF = StringResolver.decode("", "");
    private static final String LIGHT_LOCAL_SECOND_REGION_PREF = StringResolver.decode("", "");
    private static final String LIGHT_LOCAL_PAIRED_REGIONS_PREF = StringResolver.decode("", "");
    private static final String LIGHT_DETAIL_PREF = StringResolver.decode("", "");
    private static final String AUTO_SWITCHABLE_PREF = StringResolver.decode("", "");
    private static final String AUTO_SWITCHABLE_BACKUP_PREF = StringResolver.decode("", "");
    private static final String SPARE_FIRST_PREF = StringResolver.decode("", "");
    private static final String SPARE_SECOND_PREF = StringResolver.decode("", "");
    private static final String SPARE_THIRD_PREF = StringResolver.decode("", "");
    private static final String SPARE_FOURTH_PREF = StringResolver.decode("", "");
    private static final String SPARE_FIFTH_PREF = StringResolver.decode("", "");
    private static final String SPARE_SIXTH_PREF = StringResolver.decode("", "");
    private static final String SPARE_SEVENTH_PREF = StringResolver.decode("", "");
    private static final String LAUNCH_REGIONAL_OTHER_REGIONS_PREF = StringResolver.decode("", "");
    private static final String LAUNCH_REGIONAL_FIRST_REGION_PREF = StringResolver.decode("", "");
    private static final String LAUNCH_REGIONAL_SECOND_REGION_PREF = StringResolver.decode("", "");
    private static final String LAUNCH_REGIONAL_PAIRED_REGIONS_PREF = StringResolver.decode("", "");
    private static final String LAUNCH_AUTO_PREF = StringResolver.decode("", "");
    private static final String LAUNCH_LIGHT_PREF = StringResolver.decode("", "");
    private static final String LAUNCH_AUTO_FALLBACK_PREF = StringResolver.decode("", "");
    private static final String BROWSE_REGIONAL_OTHER_REGIONS_PREF = StringResolver.decode("", "");
    private static final String BROWSE_REGIONAL_FIRST_REGION_PREF = StringResolver.decode("", "");
    private static final String BROWSE_REGIONAL_SECOND_REGION_PREF = StringResolver.decode("", "");
    private static final String BROWSE_REGIONAL_PAIRED_REGIONS_PREF = StringResolver.decode("", "");
    private static final String BROWSE_AUTO_PREF = StringResolver.decode("", "");
    private static final String BROWSE_LIGHT_PREF = StringResolver.decode("", "");
    private static final String BROWSE_AUTO_FALLBACK_PREF = StringResolver.decode("", "");
    private static final String LEAVE_REGIONAL_OTHER_REGIONS_PREF = StringResolver.decode("", "");
    private static final String LEAVE_REGIONAL_FIRST_REGION_PREF = StringResolver.decode("", "");
    private static final String LEAVE_REGIONAL_SECOND_REGION_PREF = StringResolver.decode("", "");
    private static final String LEAVE_REGIONAL_PAIRED_REGIONS_PREF = StringResolver.decode("", "");
    private static final String LEAVE_AUTO_PREF = StringResolver.decode("", "");
    private static final String LEAVE_LIGHT_PREF = StringResolver.decode("", "");
    private static final String LEAVE_AUTO_FALLBACK_PREF = StringResolver.decode("", "");

    static { DebugFlags.enabled = true; }

    /**
     * Returns a freshly decoded string on each call and does not read context. Every id getter
     * calls it per request and passes the result as the last resolver argument, so a change here
     * changes the scope sent for every placement at once.
     */
    public static String getScope(Context context) {
        return StringResolver.decode("", "");
    }

    /**
     * Exposes the same PlatformGuard.isRestricted check that each id getter runs first, so a
     * caller can skip a placement up front instead of testing a getter's result for an empty
     * string.
     */
    public static boolean isPlatformUnsupported(Context context) {
        return PlatformGuard.isRestricted(context);
    }

    /**
     * Negates AnalyticsBridge.INSTANCE.isEnabled() at call time with no caching; context is
     * accepted but not read.
     */
    public static boolean isAnalyticsDisabled(Context context) {
        return !AnalyticsBridge.INSTANCE.isEnabled();
    }

    /**
     * useBackup only chooses which of the two AUTO_SWITCHABLE pairs is sent; both go through
     * resolveAdId with an AutoPrefKey, so for example true sends AUTO_SWITCHABLE_BACKUP_ID with
     * AUTO_SWITCHABLE_BACKUP_PREF and false sends the plain pair.
     */
    public static String getAutoSwitchableId(Context context, boolean useBackup) {
        // Returning an empty string here, before any key object is built or the scope decoded, is
        // the rule every id getter follows: a restricted platform yields an empty string, not null
        // and not a resolver result.
        if (PlatformGuard.isRestricted(context)) return "";
        if (useBackup) {
            return AdIdResolver.INSTANCE.resolveAdId(context, AUTO_SWITCHABLE_BACKUP_ID, new AutoPrefKey(context, AUTO_SWITCHABLE_BACKUP_PREF), getScope(context));
        } else {
            return AdIdResolver.INSTANCE.resolveAdId(context, AUTO_SWITCHABLE_ID, new AutoPrefKey(context, AUTO_SWITCHABLE_PREF), getScope(context));
        }
    }

    /**
     * This getter, like the Dark main, detail, start and end getters, goes through
     * resolveAlternateAdId, whereas getDarkExtraId and getDarkRegionalId use resolveAdId; moving a
     * placement between the two resolver methods changes which resolver path serves it.
     */
    public static String getDarkListId(Context context) {
        if (PlatformGuard.isRestricted(context)) return "";
        return AdIdResolver.INSTANCE.resolveAlternateAdId(context, DARK_LIST_ID, new DarkPrefKey(context, DARK_LIST_PREF), getScope(context));
    }

    /**
     * Selection runs in two steps: the region picks one of four groups, then
     * DownloadController.INSTANCE.isActive() picks the ACTIVE or plain pair inside that group, so
     * eight id and key pairs are reachable, all wrapped in LightPrefKey.
     */
    public static String getLightRegionalId(Context context) {
        if (PlatformGuard.isRestricted(context)) return "";
        // The region is read once per call and compared with String.equals, so matching is exact
        // and case-sensitive; if getRegion returned null, the first equals call would throw
        // NullPointerException instead of reaching the catch-all branch.
        String r = RegionProvider.getRegion(context);
        // Branches are tested top to bottom and the comparison values are decoded again on each
        // test, so the first match wins and later branches are not evaluated.
        if (r.equals(StringResolver.decode("", ""))) {
            // isActive is read inside each branch at call time, so the same region can yield
            // different ids on consecutive calls when the controller's state changes between them.
            if (DownloadController.INSTANCE.isActive()) {
                return AdIdResolver.INSTANCE.resolveAdId(context, LIGHT_REGIONAL_ACTIVE_FIRST_REGION_ID, new LightPrefKey(context, LIGHT_REGIONAL_ACTIVE_FIRST_REGION_PREF), getScope(context));
            } else {
                return AdIdResolver.INSTANCE.resolveAdId(context, LIGHT_REGIONAL_FIRST_REGION_ID, new LightPrefKey(context, LIGHT_REGIONAL_FIRST_REGION_PREF), getScope(context));
            }
        } else if (r.equals(StringResolver.decode("", ""))) {
            if (DownloadController.INSTANCE.isActive()) {
                return AdIdResolver.INSTANCE.resolveAdId(context, LIGHT_REGIONAL_ACTIVE_SECOND_REGION_ID, new LightPrefKey(context, LIGHT_REGIONAL_ACTIVE_SECOND_REGION_PREF), getScope(context));
            } else {
                return AdIdResolver.INSTANCE.resolveAdId(context, LIGHT_REGIONAL_SECOND_REGION_ID, new LightPrefKey(context, LIGHT_REGIONAL_SECOND_REGION_PREF), getScope(context));
            }
        } else if (r.equals(StringResolver.decode("", "")) || r.equals(StringResolver.decode("", ""))) {
            if (DownloadController.INSTANCE.isActive()) {
                return AdIdResolver.INSTANCE.resolveAdId(context, LIGHT_REGIONAL_ACTIVE_PAIRED_REGIONS_ID, new LightPrefKey(context, LIGHT_REGIONAL_ACTIVE_PAIRED_REGIONS_PREF), getScope(context));
            } else {
                return AdIdResolver.INSTANCE.resolveAdId(context, LIGHT_REGIONAL_PAIRED_REGIONS_ID, new LightPrefKey(context, LIGHT_REGIONAL_PAIRED_REGIONS_PREF), getScope(context));
            }
        } else {
            if (DownloadController.INSTANCE.isActive()) {
                return AdIdResolver.INSTANCE.resolveAdId(context, LIGHT_REGIONAL_ACTIVE_OTHER_REGIONS_ID, new LightPrefKey(context, LIGHT_REGIONAL_ACTIVE_OTHER_REGIONS_PREF), getScope(context));
            } else {
                return AdIdResolver.INSTANCE.resolveAdId(context, LIGHT_REGIONAL_OTHER_REGIONS_ID, new LightPrefKey(context, LIGHT_REGIONAL_OTHER_REGIONS_PREF), getScope(context));
            }
        }
    }

    public static String getDarkMainId(Context context) {
        if (PlatformGuard.isRestricted(context)) return "";
        return AdIdResolver.INSTANCE.resolveAlternateAdId(context, DARK_MAIN_ID, new DarkPrefKey(context, DARK_MAIN_PREF), getScope(context));
    }

    public static String getDarkDetailId(Context context) {
        if (PlatformGuard.isRestricted(context)) return "";
        return AdIdResolver.INSTANCE.resolveAlternateAdId(context, DARK_DETAIL_ID, new DarkPrefKey(context, DARK_DETAIL_PREF), getScope(context));
    }

    public static String getLightDetailId(Context context) {
        if (PlatformGuard.isRestricted(context)) return "";
        return AdIdResolver.INSTANCE.resolveAdId(context, LIGHT_DETAIL_ID, new LightPrefKey(context, LIGHT_DETAIL_PREF), getScope(context));
    }

    /**
     * Same four-way region choice as getLightRegionalId but without the isActive step, so only the
     * four LIGHT_LOCAL pairs are reachable, each wrapped in LightPrefKey.
     */
    public static String getLightLocalId(Context context) {
        if (PlatformGuard.isRestricted(context)) return "";
        // Compared with String.equals in the tests below, so a null region would throw before any
        // branch is chosen.
        String r = RegionProvider.getRegion(context);
        if (r.equals(StringResolver.decode("", ""))) {
            return AdIdResolver.INSTANCE.resolveAdId(context, LIGHT_LOCAL_FIRST_REGION_ID, new LightPrefKey(context, LIGHT_LOCAL_FIRST_REGION_PREF), getScope(context));
        } else if (r.equals(StringResolver.decode("", ""))) {
            return AdIdResolver.INSTANCE.resolveAdId(context, LIGHT_LOCAL_SECOND_REGION_ID, new LightPrefKey(context, LIGHT_LOCAL_SECOND_REGION_PREF), getScope(context));
        } else if (r.equals(StringResolver.decode("", "")) || r.equals(StringResolver.decode("", ""))) {
            return AdIdResolver.INSTANCE.resolveAdId(context, LIGHT_LOCAL_PAIRED_REGIONS_ID, new LightPrefKey(context, LIGHT_LOCAL_PAIRED_REGIONS_PREF), getScope(context));
        } else {
            return AdIdResolver.INSTANCE.resolveAdId(context, LIGHT_LOCAL_OTHER_REGIONS_ID, new LightPrefKey(context, LIGHT_LOCAL_OTHER_REGIONS_PREF), getScope(context));
        }
    }

    /**
     * Wraps its key in DarkPrefKey but resolves through resolveAdId, not the resolveAlternateAdId
     * path used by the Dark list, main, detail, start and end getters.
     */
    public static String getDarkExtraId(Context context) {
        if (PlatformGuard.isRestricted(context)) return "";
        return AdIdResolver.INSTANCE.resolveAdId(context, DARK_EXTRA_ID, new DarkPrefKey(context, DARK_EXTRA_PREF), getScope(context));
    }

    /**
     * The only getter here that builds a ModePrefKey, pairing MODE_ID with MODE_PREF.
     */
    public static String getModeId(Context context) {
        if (PlatformGuard.isRestricted(context)) return "";
        return AdIdResolver.INSTANCE.resolveAdId(context, MODE_ID, new ModePrefKey(context, MODE_PREF), getScope(context));
    }

    /**
     * Plain LightPrefKey lookup with no region or state choice.
     */
    public static String getLightListId(Context context) {
        if (PlatformGuard.isRestricted(context)) return "";
        return AdIdResolver.INSTANCE.resolveAdId(context, LIGHT_LIST_ID, new LightPrefKey(context, LIGHT_LIST_PREF), getScope(context));
    }

    /**
     * Same shape as getLightListId, differing only in the MAIN pair.
     */
    public static String getLightMainId(Context context) {
        if (PlatformGuard.isRestricted(context)) return "";
        return AdIdResolver.INSTANCE.resolveAdId(context, LIGHT_MAIN_ID, new LightPrefKey(context, LIGHT_MAIN_PREF), getScope(context));
    }

    /**
     * Uses resolveAlternateAdId with a DarkPrefKey, like getDarkEndId below.
     */
    public static String getDarkStartId(Context context) {
        if (PlatformGuard.isRestricted(context)) return "";
        return AdIdResolver.INSTANCE.resolveAlternateAdId(context, DARK_START_ID, new DarkPrefKey(context, DARK_START_PREF), getScope(context));
    }

    public static String getDarkEndId(Context context) {
        if (PlatformGuard.isRestricted(context)) return "";
        return AdIdResolver.INSTANCE.resolveAlternateAdId(context, DARK_END_ID, new DarkPrefKey(context, DARK_END_PREF), getScope(context));
    }

    /**
     * Mirrors getAutoSwitchableId but wraps both candidate keys in LightPrefKey; useBackup true
     * sends the LIGHT_SWITCHABLE_BACKUP pair.
     */
    public static String getLightSwitchableId(Context context, boolean useBackup) {
        if (PlatformGuard.isRestricted(context)) return "";
        if (useBackup) {
            return AdIdResolver.INSTANCE.resolveAdId(context, LIGHT_SWITCHABLE_BACKUP_ID, new LightPrefKey(context, LIGHT_SWITCHABLE_BACKUP_PREF), getScope(context));
        } else {
            return AdIdResolver.INSTANCE.resolveAdId(context, LIGHT_SWITCHABLE_ID, new LightPrefKey(context, LIGHT_SWITCHABLE_PREF), getScope(context));
        }
    }

    /**
     * Four-way region choice in the same order as the Light regional getters, with DarkPrefKey and
     * resolveAdId in every branch and no isActive step.
     */
    public static String getDarkRegionalId(Context context) {
        if (PlatformGuard.isRestricted(context)) return "";
        String r = RegionProvider.getRegion(context);
        if (r.equals(StringResolver.decode("", ""))) {
            return AdIdResolver.INSTANCE.resolveAdId(context, DARK_REGIONAL_FIRST_REGION_ID, new DarkPrefKey(context, DARK_REGIONAL_FIRST_REGION_PREF), getScope(context));
        } else if (r.equals(StringResolver.decode("", ""))) {
            return AdIdResolver.INSTANCE.resolveAdId(context, DARK_REGIONAL_SECOND_REGION_ID, new DarkPrefKey(context, DARK_REGIONAL_SECOND_REGION_PREF), getScope(context));
        } else if (r.equals(StringResolver.decode("", "")) || r.equals(StringResolver.decode("", ""))) {
            return AdIdResolver.INSTANCE.resolveAdId(context, DARK_REGIONAL_PAIRED_REGIONS_ID, new DarkPrefKey(context, DARK_REGIONAL_PAIRED_REGIONS_PREF), getScope(context));
        } else {
            return AdIdResolver.INSTANCE.resolveAdId(context, DARK_REGIONAL_OTHER_REGIONS_ID, new DarkPrefKey(context, DARK_REGIONAL_OTHER_REGIONS_PREF), getScope(context));
        }
    }

    /**
     * Launch, Browse and Leave each come in light, auto, auto-fallback and regional forms; the
     * light and regional forms wrap their key in LightPrefKey, the auto and auto-fallback forms in
     * AutoPrefKey.
     */
    public static String getLaunchLightId(Context context) {
        if (PlatformGuard.isRestricted(context)) return "";
        return AdIdResolver.INSTANCE.resolveAdId(context, LAUNCH_LIGHT_ID, new LightPrefKey(context, LAUNCH_LIGHT_PREF), getScope(context));
    }

    public static String getBrowseLightId(Context context) {
        if (PlatformGuard.isRestricted(context)) return "";
        return AdIdResolver.INSTANCE.resolveAdId(context, BROWSE_LIGHT_ID, new LightPrefKey(context, BROWSE_LIGHT_PREF), getScope(context));
    }

    public static String getLeaveLightId(Context context) {
        if (PlatformGuard.isRestricted(context)) return "";
        return AdIdResolver.INSTANCE.resolveAdId(context, LEAVE_LIGHT_ID, new LightPrefKey(context, LEAVE_LIGHT_PREF), getScope(context));
    }

    /**
     * Resolves its own separate pair and neither calls getLaunchAutoId nor inspects its result, so
     * choosing between the primary and fallback id is left to the caller.
     */
    public static String getLaunchAutoFallbackId(Context context) {
        if (PlatformGuard.isRestricted(context)) return "";
        return AdIdResolver.INSTANCE.resolveAdId(context, LAUNCH_AUTO_FALLBACK_ID, new AutoPrefKey(context, LAUNCH_AUTO_FALLBACK_PREF), getScope(context));
    }

    /**
     * Separate pair from getBrowseAutoId; no fallback logic runs here.
     */
    public static String getBrowseAutoFallbackId(Context context) {
        if (PlatformGuard.isRestricted(context)) return "";
        return AdIdResolver.INSTANCE.resolveAdId(context, BROWSE_AUTO_FALLBACK_ID, new AutoPrefKey(context, BROWSE_AUTO_FALLBACK_PREF), getScope(context));
    }

    /**
     * Separate pair from getLeaveAutoId; no fallback logic runs here.
     */
    public static String getLeaveAutoFallbackId(Context context) {
        if (PlatformGuard.isRestricted(context)) return "";
        return AdIdResolver.INSTANCE.resolveAdId(context, LEAVE_AUTO_FALLBACK_ID, new AutoPrefKey(context, LEAVE_AUTO_FALLBACK_PREF), getScope(context));
    }

    /**
     * Primary auto pair for launch, wrapped in AutoPrefKey.
     */
    public static String getLaunchAutoId(Context context) {
        if (PlatformGuard.isRestricted(context)) return "";
        return AdIdResolver.INSTANCE.resolveAdId(context, LAUNCH_AUTO_ID, new AutoPrefKey(context, LAUNCH_AUTO_PREF), getScope(context));
    }

    public static String getBrowseAutoId(Context context) {
        if (PlatformGuard.isRestricted(context)) return "";
        return AdIdResolver.INSTANCE.resolveAdId(context, BROWSE_AUTO_ID, new AutoPrefKey(context, BROWSE_AUTO_PREF), getScope(context));
    }

    public static String getLeaveAutoId(Context context) {
        if (PlatformGuard.isRestricted(context)) return "";
        return AdIdResolver.INSTANCE.resolveAdId(context, LEAVE_AUTO_ID, new AutoPrefKey(context, LEAVE_AUTO_PREF), getScope(context));
    }

    /**
     * Region choice in the same order as the other regional getters, always with LightPrefKey and
     * resolveAdId; the first matching test wins.
     */
    public static String getLaunchRegionalId(Context context) {
        if (PlatformGuard.isRestricted(context)) return "";
        String r = RegionProvider.getRegion(context);
        if (r.equals(StringResolver.decode("", ""))) {
            return AdIdResolver.INSTANCE.resolveAdId(context, LAUNCH_REGIONAL_FIRST_REGION_ID, new LightPrefKey(context, LAUNCH_REGIONAL_FIRST_REGION_PREF), getScope(context));
        } else if (r.equals(StringResolver.decode("", ""))) {
            return AdIdResolver.INSTANCE.resolveAdId(context, LAUNCH_REGIONAL_SECOND_REGION_ID, new LightPrefKey(context, LAUNCH_REGIONAL_SECOND_REGION_PREF), getScope(context));
        } else if (r.equals(StringResolver.decode("", "")) || r.equals(StringResolver.decode("", ""))) {
            return AdIdResolver.INSTANCE.resolveAdId(context, LAUNCH_REGIONAL_PAIRED_REGIONS_ID, new LightPrefKey(context, LAUNCH_REGIONAL_PAIRED_REGIONS_PREF), getScope(context));
        } else {
            return AdIdResolver.INSTANCE.resolveAdId(context, LAUNCH_REGIONAL_OTHER_REGIONS_ID, new LightPrefKey(context, LAUNCH_REGIONAL_OTHER_REGIONS_PREF), getScope(context));
        }
    }

    /**
     * Same region logic as getLaunchRegionalId over the BROWSE_REGIONAL pairs.
     */
    public static String getBrowseRegionalId(Context context) {
        if (PlatformGuard.isRestricted(context)) return "";
        String r = RegionProvider.getRegion(context);
        if (r.equals(StringResolver.decode("", ""))) {
            return AdIdResolver.INSTANCE.resolveAdId(context, BROWSE_REGIONAL_FIRST_REGION_ID, new LightPrefKey(context, BROWSE_REGIONAL_FIRST_REGION_PREF), getScope(context));
        } else if (r.equals(StringResolver.decode("", ""))) {
            return AdIdResolver.INSTANCE.resolveAdId(context, BROWSE_REGIONAL_SECOND_REGION_ID, new LightPrefKey(context, BROWSE_REGIONAL_SECOND_REGION_PREF), getScope(context));
        } else if (r.equals(StringResolver.decode("", "")) || r.equals(StringResolver.decode("", ""))) {
            return AdIdResolver.INSTANCE.resolveAdId(context, BROWSE_REGIONAL_PAIRED_REGIONS_ID, new LightPrefKey(context, BROWSE_REGIONAL_PAIRED_REGIONS_PREF), getScope(context));
        } else {
            return AdIdResolver.INSTANCE.resolveAdId(context, BROWSE_REGIONAL_OTHER_REGIONS_ID, new LightPrefKey(context, BROWSE_REGIONAL_OTHER_REGIONS_PREF), getScope(context));
        }
    }

    /**
     * Same region logic as getLaunchRegionalId over the LEAVE_REGIONAL pairs.
     */
    public static String getLeaveRegionalId(Context context) {
        if (PlatformGuard.isRestricted(context)) return "";
        String r = RegionProvider.getRegion(context);
        if (r.equals(StringResolver.decode("", ""))) {
            return AdIdResolver.INSTANCE.resolveAdId(context, LEAVE_REGIONAL_FIRST_REGION_ID, new LightPrefKey(context, LEAVE_REGIONAL_FIRST_REGION_PREF), getScope(context));
        } else if (r.equals(StringResolver.decode("", ""))) {
            return AdIdResolver.INSTANCE.resolveAdId(context, LEAVE_REGIONAL_SECOND_REGION_ID, new LightPrefKey(context, LEAVE_REGIONAL_SECOND_REGION_PREF), getScope(context));
        } else if (r.equals(StringResolver.decode("", "")) || r.equals(StringResolver.decode("", ""))) {
            return AdIdResolver.INSTANCE.resolveAdId(context, LEAVE_REGIONAL_PAIRED_REGIONS_ID, new LightPrefKey(context, LEAVE_REGIONAL_PAIRED_REGIONS_PREF), getScope(context));
        } else {
            return AdIdResolver.INSTANCE.resolveAdId(context, LEAVE_REGIONAL_OTHER_REGIONS_ID, new LightPrefKey(context, LEAVE_REGIONAL_OTHER_REGIONS_PREF), getScope(context));
        }
    }
}
