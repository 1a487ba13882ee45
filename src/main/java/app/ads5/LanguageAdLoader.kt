/*
 * A native card ad singleton whose unit id comes from getDarkStartId and whose full and small
 * layouts come from LayoutRes. Its init block registers a listener that sends true on load and
 * false on error through AnalyticsBridge.dartChannel, and does nothing when that channel is null.
 */
package app.ads5

import analytics.bridge.AnalyticsBridge
import android.annotation.SuppressLint
import android.content.Context
import app.ads4.NativeCardAd
import app.res.LayoutRes
import app.res.StringResolver
import app.text.OperatorStrings

/**
 * The lint check for static Context references is turned off for this singleton.
 */
@SuppressLint("StaticFieldLeak")
object LanguageAdLoader : NativeCardAd() {

    init {
        setListener(object : app.ads3.AdListener2() {
            override fun onAdLoaded(context: Context?) {
                AnalyticsBridge.dartChannel?.sendElementHelper(
                    StringResolver.resolve("", ""), true
                ) { }
            }

            override fun onError(errorMsg: String?) {
                AnalyticsBridge.dartChannel?.sendElementHelper(
                    StringResolver.resolve("", ""), false
                ) { }
            }
        })
    }

    override fun getLayoutId(): Int = LayoutRes.nativeLayout

    override fun getSmallLayoutId(): Int = LayoutRes.nativeSmallLayout

    /**
     * The id is read from the context on each request rather than cached.
     */
    override fun getAdUnitId(context: Context): String = OperatorStrings.getDarkStartId(context)

    override fun getAdName(): String = StringResolver.resolve("", "")
}
