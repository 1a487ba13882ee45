/*
 * Initializes the Mobile Ads SDK and passes log, error, event and JSON reports to one shared
 * AdCallbacks; each report method calls its lambda only if the host has set one.
 */
package app.ads3

import android.content.Context
import android.os.Bundle
import android.provider.Settings
import android.util.Log

import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.initialization.InitializationStatus

import app.util2.HashUtils
import debug.DebugFlags
import app.adconfig.verifyAdConfig

import java.util.Locale

import org.json.JSONObject

object AdManager {

    private val callbacks = AdCallbacks()

    fun getCallbacks(): AdCallbacks = callbacks

    // --- Initialize ---
    fun initialize(
        context: Context,
        callback: (() -> Unit)?
    ) {
        // This call runs outside the try, so anything it throws reaches the caller and the SDK is
        // not initialized.
        context.verifyAdConfig()
        try {
            if (DebugFlags.isDebug) {
                configureTestDevices(context)
            }
            // The caller's callback runs only when the SDK reports completion; if initialize
            // throws, it never runs.
            MobileAds.initialize(context) { onInitComplete(callback, it) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // --- Logging ---
    fun logMessage(context: Context?, message: String) {
        if (DebugFlags.isDebug) {
            Log.e("ad_log", message)
        }
        // The callback takes a non-null Context, so it is skipped when context is null, even
        // though the log line is still written.
        context?.let {
            getCallbacks().messageCallback?.invoke(it, message)
        }
    }

    fun reportError(context: Context?, error: Throwable) {
        error.printStackTrace()
        getCallbacks().errorCallback?.invoke(context, error)
    }

    fun reportEvent(context: Context?, bundle: Bundle) {
        getCallbacks().bundleCallback?.invoke(context, bundle)
    }

    fun reportJson(json: JSONObject) {
        getCallbacks().jsonCallback?.invoke(json)
    }

    /**
     * This is called before MobileAds.initialize, so the configuration is in place when the SDK
     * starts.
     */
    private fun configureTestDevices(context: Context) {
        val hashedId = getHashedAndroidId(context)
        val devices = listOf(hashedId)
        val config = RequestConfiguration.Builder().setTestDeviceIds(devices).build()
        MobileAds.setRequestConfiguration(config)
    }

    private fun getHashedAndroidId(context: Context): String {
        val androidId: String = Settings.Secure.getString(context.contentResolver, "android_id")
        val hashedId: String = HashUtils().hash(androidId)
        // Locale.ROOT keeps the uppercasing independent of the device language.
        return hashedId.uppercase(Locale.ROOT)
    }

    private fun onInitComplete(callback: (() -> Unit)?, status: InitializationStatus) {
        callback?.invoke()
    }
}
