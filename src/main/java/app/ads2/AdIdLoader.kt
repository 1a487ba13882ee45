/*
 * Builds a map of ad unit IDs for one server key from a JSON blob stored in preferences under a
 * package-derived key and decoded by AdKeyCodec. The decoded JSON is expected to map each server
 * key to an array of prefixed ID strings. Each ID must contain the publisher fragment and pass
 * SampleGate's random draw. It is then stripped of its prefix, passed through
 * DownloadChecker.resolve, wrapped in a pref-key type chosen by the prefix, and stored as that
 * wrapper's default key. AdIdResolver takes the first entry of the result.
 */
package app.ads2

import android.content.Context
import app.config3.PrefsHelper
import app.prefs.AutoPrefKey
import app.prefs.CustomPrefKey
import app.prefs.DarkPrefKey
import app.prefs.LightPrefKey
import app.prefs.ModePrefKey
import org.json.JSONObject

object AdIdLoader {
    fun getAdIds(
        context: Context,
        admobPublishId: String,
        serverKey: String?
    ): LinkedHashMap<AdPrefix, String> {
        // Insertion order is kept, so a caller taking the first value gets the earliest qualifying
        // ID in array order.
        val adIdsMap = LinkedHashMap<AdPrefix, String>()
        if (serverKey == null) return adIdsMap

        val packageName = context.packageName
        return try {
            val encodedJson = PrefsHelper.getString(
                context,
                AdKeyCodec.keyFor(packageName),
                ""
            )
            val jsonString = AdKeyCodec.decode(packageName, encodedJson)

            // A blob that decodes to nothing yields an empty map instead of reaching the JSON
            // parser.
            if (jsonString.isEmpty()) return adIdsMap

            val jsonObject = JSONObject(jsonString)
            if (!jsonObject.has(serverKey)) return adIdsMap

            val jsonArray = jsonObject.getJSONArray(serverKey)
            val length = jsonArray.length()

            (0 until length).forEach { i ->
                val id = jsonArray.getString(i)

                if (matchesPublisher(admobPublishId, id)) {
                    // Branches are tried in order and only the first match runs; SampleGate is
                    // asked only once a prefix matches, so a prefixed ID that loses the draw adds
                    // nothing. AdPrefix has no equals override, so two IDs with the same prefix
                    // give two separate entries rather than one replacing the other.
                    when {
                        id.startsWith("am1-n-")
                                && SampleGate.isSampled(context, serverKey, id) -> {
                            // replace removes every occurrence of the prefix in the ID, not only
                            // the leading one.
                            val adId = DarkPrefKey(context, DownloadChecker.resolve(id.replace("am1-n-", "")))
                            adIdsMap[AdPrefix("am1-n-")] = adId.getDefaultKey()
                        }

                        id.startsWith("am1-nb-")
                                && SampleGate.isSampled(context, serverKey, id) -> {
                            val adId = DarkPrefKey(context, DownloadChecker.resolve(id.replace("am1-nb-", "")))
                            adIdsMap[AdPrefix("am1-nb-")] = adId.getDefaultKey()
                        }

                        id.startsWith("am1-b-")
                                && SampleGate.isSampled(context, serverKey, id) -> {
                            val adId = ModePrefKey(context, DownloadChecker.resolve(id.replace("am1-b-", "")))
                            adIdsMap[AdPrefix("am1-b-")] = adId.getDefaultKey()
                        }

                        id.startsWith("am1-i-")
                                && SampleGate.isSampled(context, serverKey, id) -> {
                            val adId = LightPrefKey(context, DownloadChecker.resolve(id.replace("am1-i-", "")))
                            adIdsMap[AdPrefix("am1-i-")] = adId.getDefaultKey()
                        }

                        id.startsWith("am1-v-")
                                && SampleGate.isSampled(context, serverKey, id) -> {
                            val adId = CustomPrefKey(context, DownloadChecker.resolve(id.replace("am1-v-", "")))
                            adIdsMap[AdPrefix("am1-v-")] = adId.getDefaultKey()
                        }

                        id.startsWith("am1-o-")
                                && SampleGate.isSampled(context, serverKey, id) -> {
                            val adId = AutoPrefKey(context, DownloadChecker.resolve(id.replace("am1-o-", "")))
                            adIdsMap[AdPrefix("am1-o-")] = adId.getDefaultKey()
                        }
                    }
                }
            }
            adIdsMap
        } catch (e: Exception) {
            e.printStackTrace()
            // Malformed JSON or a value that is not an array lands here, returning whatever
            // entries were added before the failure, possibly none.
            adIdsMap
        }
    }

    /**
     * Removes every "pub" from the publisher ID and tests the remainder as a substring; for
     * example "pub-12" becomes "-12", which matches any ID containing "-12".
     */
    private fun matchesPublisher(admobPublishId: String, id: String): Boolean {
        val cleanId = admobPublishId.replace("pub", "")
        return id.contains(cleanId)
    }
}
