package app.ads3

import android.content.Context

/**
 * 广告监听空实现，供子类按需重写。
 */
abstract class AdListener2 {
    /**
     * Every hook defaults to empty; subclasses override only what they need.
     */
    open fun onResult(success: Boolean) {}
    open fun onInit(context: Context?) {}
    open fun onReady(context: Context?) {}
    open fun onStart() {}
    open fun onStop() {}
    open fun onClose() {}
    open fun onError(errorMsg: String?) {}
}
