/*
 * Stores the general and Pro revenue totals in one private preferences file and reads a Pro flag,
 * keeping the preferences, editor and flag in fields after first use.
 */
package app.ads3

import android.content.Context
import android.content.SharedPreferences

/**
 * 广告 TROAS 累计金额持久化（太极 SharedPreferences），供 [RevenueTracker] 归总上报。
 */
object TaiChiPrefs {
    private var prefs: SharedPreferences? = null
    private var editor: SharedPreferences.Editor? = null
    private var proCache: Boolean? = null

    private fun getPrefs(context: Context): SharedPreferences {
        if (prefs == null) {
            prefs = context.getSharedPreferences("sp_tai_chi", Context.MODE_PRIVATE)
        }
        // This is set once, and later contexts reuse this instance.
        return prefs!!
    }

    private fun getEditor(context: Context): SharedPreferences.Editor {
        if (editor == null) {
            editor = getPrefs(context).edit()
        }
        return editor!!
    }

    fun getTroasCache(context: Context): Float =
        getPrefs(context).getFloat("taichiTroasCache", 0.0f)

    fun getTroasCachePro(context: Context): Float =
        getPrefs(context).getFloat("taichiTroasCachePro", 0.0f)

    fun setTroasCache(context: Context, value: Float) {
        // apply writes to disk in the background, but getTroasCache sees the new value at once
        // through the same preferences instance.
        getEditor(context).putFloat("taichiTroasCache", value).apply()
    }

    fun setTroasCachePro(context: Context, value: Float) {
        getEditor(context).putFloat("taichiTroasCachePro", value).apply()
    }

    fun isProEnabled(context: Context): Boolean {
        // The flag is read from storage once, and every later call returns the cached value.
        proCache?.let { return it }
        val pro = getPrefs(context).getBoolean("taichi_pro_enable", false)
        proCache = pro
        return pro
    }
}
