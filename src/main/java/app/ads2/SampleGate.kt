/*
 * Decides per call whether an ad ID takes part, using a rate out of 10000 read from the
 * "ad_config_rate" JSON in preferences, nested by server key and then by floor name.
 */
package app.ads2

import android.content.Context
import app.config3.PrefsHelper
import org.json.JSONObject

object SampleGate {
    fun isSampled(context: Context, serverKey: String, floorName: String): Boolean {
        val rate = readRate(context, serverKey, floorName)
        // Draws 0 to 9999, so a rate of 2500 passes about a quarter of calls, 10000 or more always
        // passes and 0 or less never does.
        val random = (Math.random() * 10000).toInt()
        return random < rate
    }

    /**
     * A missing config, a missing key or a parse failure all give defaultRate, which always
     * passes.
     */
    private fun readRate(context: Context, serverKey: String, floorName: String, defaultRate: Int = 10000): Int {
        return try {
            val configJson = PrefsHelper.getString(context, "ad_config_rate", "{}")

            if (configJson.isEmpty()) return defaultRate

            val json = JSONObject(configJson)
            if (!json.has(serverKey)) return defaultRate

            val serverJson = json.getJSONObject(serverKey)
            if (!serverJson.has(floorName)) return defaultRate

            serverJson.getInt(floorName)
        } catch (e: Exception) {
            e.printStackTrace()
            defaultRate
        }
    }
}
