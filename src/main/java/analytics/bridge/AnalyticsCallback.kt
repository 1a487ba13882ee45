package analytics.bridge

import android.content.Context

/**
 * Host-side callbacks passed to [AnalyticsBridge.initialize].
 *
 * [AnalyticsBridge] invokes these methods in response to method-channel
 * traffic coming from Dart.
 */
interface AnalyticsCallback {

    /**
     * Whether the host is ready. While it is not, attributes applied from
     * Dart are also written to the log.
     */
    fun isReady(): Boolean

    /**
     * Returns whether the feature identified by [type] is enabled.
     */
    fun hasFeature(context: Context, type: String?): Boolean

    /**
     * Performs the host action identified by [type].
     */
    fun performAction(context: Context, type: String?)

    /**
     * Resolves the string value associated with [key].
     */
    fun getStringValue(context: Context?, key: String?): String?

}
