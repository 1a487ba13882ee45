/*
 * A native ad singleton laid out with the finish popup layout. setup installs a NativeAdProvider
 * whose label comes from getFinishPopupNative. Each time the ad is shown, onShow posts an
 * EventMessage with code 2 on the default EventBus.
 */
package app.ads5

import ads.BannerAd
import ads.BaseNativeAd
import android.content.Context
import app.bus.EventMessage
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
        // Subscribers on the default bus receive this message every time onShow runs.
        org.greenrobot.eventbus.EventBus.getDefault().post(EventMessage(2))
    }

    private class NativeAdProvider : BannerAd() {
        override fun getLabel(context: Context) = OperatorStrings.getFinishPopupNative(context)
        override fun getKey() = StringResolver.resolve("", "")
    }
}
