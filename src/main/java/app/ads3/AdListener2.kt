/*
 * Abstract base whose methods all do nothing, so a subclass overrides only the ad events it needs.
 */
package app.ads3

import android.content.Context

/**
 * 广告监听空实现，供子类按需重写。
 */
abstract class AdListener2 {
    open fun onResult(success: Boolean) {}
    open fun onAdLoaded(context: Context?) {}
    open fun onLoadStarted(context: Context?) {}
    open fun onAdClicked() {}
    open fun onAdClosed() {}
    open fun onAdImpression() {}
    open fun onError(errorMsg: String?) {}
}
