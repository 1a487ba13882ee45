/*
 * Each revenue bundle goes first to DebugFlags, then to the Pro total, then to the general total.
 * Both totals read the same value key and are kept between calls in TaiChiPrefs.
 */
package app.ads3

import android.content.Context
import android.os.Bundle
import android.util.Log

import com.google.firebase.analytics.FirebaseAnalytics

import debug.DebugFlags

/**
 * 基于 Firebase [FirebaseAnalytics] 的广告 TROAS 汇总上报，与 SharedPreferences 中累计值配合：
 * 单次营收累加后，若总额 ≥ 0.01 USD 则归零并上报自定义事件，否则写回本地缓存。
 * Pro 用户另列 Total_Ads_Revenue_001_Pro 上报。
 */
object RevenueTracker {

    private fun logDebug(msg: String) {
        if (DebugFlags.isDebug) {
            Log.e("TaiChi", msg)
        }
    }

    /** 将广告营收增量累计，满足阈值后发 Analytics */
    fun trackAdRevenue(context: Context, bundle: Bundle?): Float {
        // A null bundle returns 0 without touching DebugFlags or either stored total.
        if (bundle == null) return 0.0f
        DebugFlags.onAdRevenue(context, bundle)
        accumulateProRevenue(context, bundle)

        // Bundle.getDouble returns 0.0 when value is missing, so such a bundle only saves the
        // current total again.
        val curr = bundle.getDouble("value").toFloat()
        val last = TaiChiPrefs.getTroasCache(context)
        val total = last + curr
        logDebug("TaiChiHelper admobStatistic last=$last curr=$curr all=$total")

        // For example, a cached 0.004 plus 0.007 gives 0.011, which is sent, and the cache is
        // reset to 0. A cached 0.004 plus 0.003 gives 0.007, which is stored for the next call.
        if (total.toDouble() >= 0.01) {
            val eventBundle = Bundle().apply {
                putDouble("value", total.toDouble())
                putString("currency", "USD")
            }
            sendEvent(context, "Total_Ads_Revenue_001", eventBundle)
            TaiChiPrefs.setTroasCache(context, 0.0f)
            return total
        }
        TaiChiPrefs.setTroasCache(context, total)
        return total
    }

    private fun accumulateProRevenue(context: Context, bundle: Bundle?) {
        if (bundle == null) return
        val curr = bundle.getDouble("value").toFloat()
        val lastPro = TaiChiPrefs.getTroasCachePro(context)
        val totalPro = lastPro + curr
        logDebug("PRO TaiChiHelper  last=$lastPro curr=$curr total=$totalPro")

        // While Pro is disabled, the Pro total keeps growing whatever its size. Enabling Pro later
        // sends the whole accumulated amount in one event.
        if (!TaiChiPrefs.isProEnabled(context) || totalPro.toDouble() < 0.01) {
            TaiChiPrefs.setTroasCachePro(context, totalPro)
            return
        }
        TaiChiPrefs.setTroasCachePro(context, 0.0f)
        val eventBundle = Bundle().apply {
            putDouble("value", totalPro.toDouble())
            putString("currency", "USD")
        }
        sendEvent(context, "Total_Ads_Revenue_001_Pro", eventBundle)
        logDebug("PRO send Total_Ads_Revenue_001_Pro = $totalPro")
    }

    private fun sendEvent(context: Context, name: String, params: Bundle) {
        FirebaseAnalytics.getInstance(context).logEvent(name, params)
        logDebug("sendEvent--$name | $params")
    }
}
