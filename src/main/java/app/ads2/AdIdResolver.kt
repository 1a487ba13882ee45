/*
 * Chooses one ad unit ID per request by asking AdIdLoader for the sampled IDs under a server key
 * and falling back to the passed key object. Every call re-reads preferences and redraws the
 * sampling, so two calls with the same arguments can return different IDs.
 */
package app.ads2

import android.content.Context
import app.prefs.AutoPrefKey
import app.prefs.DarkPrefKey
import app.prefs.LightPrefKey
import app.prefs.ModePrefKey

/**
 * Every overload uses the given key's default when no sampled ID is loaded; otherwise the loaded
 * values give the first ID.
 */
object AdIdResolver {

    /**
     * The loaded map is not filtered by the type of admobId, so its first entry is returned
     * whatever its prefix; admobId matters only on the fallback path.
     */
    fun resolveAdId(context: Context, serverKey: String, admobId: ModePrefKey, admobPublishId: String): String {
        val adIdsMap = AdIdLoader.getAdIds(context, admobPublishId, serverKey)
        return if (adIdsMap.isNotEmpty()) {
            adIdsMap.values.first()
        } else {
            admobId.getDefaultKey()
        }
    }

    fun resolveAdId(context: Context, serverKey: String, admobId: LightPrefKey, admobPublishId: String): String {
        val adIdsMap = AdIdLoader.getAdIds(context, admobPublishId, serverKey)
        return if (adIdsMap.isNotEmpty()) {
            adIdsMap.values.first()
        } else {
            admobId.getDefaultKey()
        }
    }

    fun resolveAdId(context: Context, serverKey: String, admobId: DarkPrefKey, admobPublishId: String): String {
        val adIdsMap = AdIdLoader.getAdIds(context, admobPublishId, serverKey)
        return if (adIdsMap.isNotEmpty()) {
            adIdsMap.values.first()
        } else {
            admobId.getDefaultKey()
        }
    }

    /**
     * Behaves exactly like the DarkPrefKey overload of resolveAdId; only the name differs.
     */
    fun resolveAlternateAdId(context: Context, serverKey: String, admobId: DarkPrefKey, admobPublishId: String): String {
        val adIdsMap = AdIdLoader.getAdIds(context, admobPublishId, serverKey)
        return if (adIdsMap.isNotEmpty()) {
            adIdsMap.values.first()
        } else {
            admobId.getDefaultKey()
        }
    }

    fun resolveAdId(context: Context, serverKey: String, admobId: AutoPrefKey, admobPublishId: String): String {
        val adIdsMap = AdIdLoader.getAdIds(context, admobPublishId, serverKey)
        return if (adIdsMap.isNotEmpty()) {
            adIdsMap.values.first()
        } else {
            admobId.getDefaultKey()
        }
    }
}
