/*
 * Holds optional lambdas that AdManager calls for log messages, errors, event bundles and JSON;
 * each stays null until the host assigns it.
 */
package app.ads3

import android.content.Context
import android.os.Bundle

import org.json.JSONObject

/**
 * 广告 SDK 回调容器。
 * messageCallback(context, msg)：日志；bundleCallback(context, bundle)：事件；jsonCallback(json)：JSON；errorCallback(context, throwable)：错误。
 */
class AdCallbacks {
    var messageCallback: ((Context, String) -> Unit)? = null
    var errorCallback: ((Context?, Throwable) -> Unit)? = null
    var bundleCallback: ((Context?, Bundle) -> Unit)? = null
    var jsonCallback: ((JSONObject) -> Unit)? = null
}
