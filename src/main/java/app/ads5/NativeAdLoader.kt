package app.ads5

import ads.BannerAd
import ads.BaseNativeAd
import android.content.Context
import app.events.AdEvent
import app.res.LayoutRes
import app.res.StringResolver
import app.text.OperatorStrings

object NativeAdLoader : BaseNativeAd() {

    init {
        setAdUnit(StringResolver.resolve("", ""))
    }

    override fun getLayoutId() = LayoutRes.finishPopupLayout

    override fun setup() {
        provider = NativeAdProvider()
    }

    override fun release() {}

    override fun onShow() {
        T8.c_2.c().l(AdEvent(2))
    }

    private class NativeAdProvider : BannerAd() {
        override fun getLabel(context: Context) = OperatorStrings.getFinishPopupNative(context)
        override fun getKey() = StringResolver.resolve("", "")
    }
}
