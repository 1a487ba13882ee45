/*
 * Starts a background Flutter engine, runs a Dart entrypoint and registers host-side handlers so
 * Dart can read and store string attributes, query features, trigger host actions and log Firebase
 * Analytics events, while native code pushes events back to Dart. initialize has to run first: it
 * stores the application, engine and callback, creates the DartChannel that sendEvent relies on
 * and registers the message handlers. Before that, sendEvent and sendBundleEvent do nothing and
 * handler lookups fall back to defaults. The attributes map is shared state: setProperty and
 * setUserProperty write it, and isEnabled and the guard in setUserProperty read it.
 */
package analytics.bridge

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import attribution.DownloadController
import attribution.RecordFactory
import app.attribution.ReferrerStore
import com.google.firebase.analytics.FirebaseAnalytics
import debug.DebugFlags
import io.flutter.FlutterInjector
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.dart.DartExecutor
import listener.BundleCallback
import org.json.JSONObject
import app.res.StringResolver

internal object AnalyticsBridge {

    private var application: Application? = null
    private var callback: AnalyticsCallback? = null
    /**
     * Holds attribute values set from Dart or through setUserProperty, keyed by attribute name.
     */
    private val attributes: MutableMap<String, String> = mutableMapOf()
    /**
     * setCallbackState looks handlers up here by type, and a type with no entry is ignored.
     */
    private val customEvents: MutableMap<String, ShowHandler> = mutableMapOf()
    private var engine: FlutterEngine? = null
    /**
     * resolveString returns this fallback when the callback is missing or gives null or an empty
     * string.
     */
    private val defaultValue: String = StringResolver.resolve("", "")
    var dartChannel: DartChannel? = null
        private set

    /**
     * Asks the host callback for the key's value. A null callback, a null result or an empty
     * string each yield defaultValue.
     */
    private fun resolveString(key: String): String {
        val value = callback?.getStringValue(application, key)
        return value.takeUnless { it.isNullOrEmpty() } ?: defaultValue
    }

    private val dartExecutor: DartExecutor?
        get() = engine?.dartExecutor

    /**
     * Treats json as an attribute map only when a resolved flag key holds true. In that case every
     * other key whose value is a String becomes a user property, and non-string values are
     * skipped. Returns the flag so logEvent can stop early. Any exception yields false, so the
     * JSON is then handled as an ordinary event.
     */
    private fun applyAttributeMap(context: Context, json: JSONObject): Boolean {
        return try {
            val key = StringResolver.resolve("", "")
            val isInstall = json.optBoolean(key, false)
            if (isInstall) {
                json.keys().forEach { k ->
                    if (k != key) {
                        val v = json.opt(k)
                        if (v != null && v is String) {
                            setUserProperty(context, k, v)
                            // While the host callback is absent or not ready, each applied
                            // attribute is also written to the error log as key=value.
                            if (callback == null || !isCallbackReady()) {
                                Log.e(StringResolver.resolve("", ""), "$k=$v")
                            }
                        }
                    }
                }
            }
            isInstall
        } catch (err: Exception) {
            err.printStackTrace()
            false
        }
    }

    /**
     * True only when the stored attribute under one resolved key equals a second resolved value.
     * An absent attribute reads as null, so the result is false.
     */
    fun isEnabled(): Boolean {
        val enabled = attributes[StringResolver.resolve("", "")]
        return StringResolver.resolve("", "") == enabled
    }

    fun isCallbackReady(): Boolean {
        return callback?.isReady() == true
    }

    fun initialize(
        context: Application,
        isByCustomEvent: Boolean,
        args: List<String>,
        callback: AnalyticsCallback
    ) {
        this.application = context

        // A new engine is built on every call. A repeated call replaces the stored engine and
        // channel with the new ones.
        val engine = FlutterEngine(context)

        FlutterInjector.instance().flutterLoader()
            .findAppBundlePath()
            .let { path ->
                DartExecutor.DartEntrypoint(path, StringResolver.resolve("", ""))
            }
            .let { entrypoint ->
                DownloadController.init(context)
                // On each notification the listener posts the current analytics ID to Dart. If it
                // fires before dartChannel is assigned below, sendEvent's null check drops the ID.
                RecordFactory.addIdListener {
                    pushAnalyticsId()
                }

                engine.dartExecutor.executeDartEntrypoint(
                    entrypoint,
                    args.toMutableList().apply {
                        // The launch argument is appended to a copy, after the caller's args, so
                        // the caller's list is not modified.
                        add(RecordFactory.getLaunchArgument(context))
                    }
                )
            }

        // The engine and callback are stored only after the entrypoint starts, so dartExecutor and
        // isCallbackReady see null until this point.
        this.engine = engine
        this.callback = callback

        dartChannel = DartChannel(engine.dartExecutor)

        InstallTracker.initialize(context, dartChannel, isByCustomEvent)

        DebugFlags.setListener(BundleListener())

        // Must come after the engine is stored, because registerHandlers reads dartExecutor.
        // Called earlier, it would register nothing.
        registerHandlers()
    }

    private class BundleListener : BundleCallback {

        override fun onBundle(bundle: Bundle) {
            sendBundleEvent(bundle)
        }

    }

    private fun pushAnalyticsId() {
        val id = RecordFactory.getAnalyticsId()
        sendEvent(StringResolver.resolve("", ""), id)
    }

    private fun registerHandlers() {
        dartExecutor?.also { binaryMessenger ->
            BridgeHandler.setUp(binaryMessenger, PropertyHandler)
            BundleBridge.setUp(binaryMessenger)
            ProgressTracker.setUp(binaryMessenger)
            bridge.SplashHost.setUp(binaryMessenger)
        }
    }

    /**
     * Serves BridgeHandler calls arriving from Dart, reading and writing the bridge's shared
     * state.
     */
    private object PropertyHandler : BridgeHandler {

        override fun setProperty(key: String, value: String) {
            attributes[key] = value
        }

        /**
         * One resolved type returns a status string of ten fields joined by a resolved separator,
         * or "" when the application is unset. Another type returns the analytics ID. A type with
         * a resolved prefix is split and each part is passed through resolveString before
         * rejoining. Any other type is resolved directly. Any exception yields "".
         */
        override fun getValue(type: String): String {
            return try {
                if (StringResolver.resolve("", "") == type) {
                    val list = arrayListOf<CharSequence>()
                    application?.also { app ->
                        list.add(callback?.isReady()?.toString() ?: StringResolver.resolve("", ""))
                        list.add(RecordFactory.getSessionCount().toString())
                        list.add(RecordFactory.getVersionCode(app).toString())
                        list.add(StringResolver.resolve("", ""))
                        list.add(RecordFactory.getDeviceInfo(app))
                        list.add(DownloadController.getDownloadCount().toString())

                        val referrer = RecordFactory.getReferrer(app)
                        list.add(referrer.ifEmpty { StringResolver.resolve("", "") })

                        val campaign = RecordFactory.getCampaign(
                            app, callback?.getStringValue(application, StringResolver.resolve("", ""))
                        )
                        list.add(campaign.ifEmpty { StringResolver.resolve("", "") })

                        list.add(if (DownloadController.getDownloadUrl().isNotEmpty()) StringResolver.resolve("", "") else StringResolver.resolve("", ""))
                        list.add(if (ReferrerStore.isInitialized()) StringResolver.resolve("", "") else StringResolver.resolve("", ""))
                    }
                    list.joinToString(StringResolver.resolve("", ""))
                } else if (StringResolver.resolve("", "") == type) {
                    RecordFactory.getAnalyticsId()
                } else if (type.startsWith(StringResolver.resolve("", ""))) {
                    val keys = type.split(StringResolver.resolve("", ""))
                        .map { resolveString(it) }

                    keys.joinToString(StringResolver.resolve("", ""))
                } else {
                    resolveString(type)
                }
            } catch (err: Exception) {
                err.printStackTrace()
                ""
            }
        }

        override fun checkFeature(type: String): Boolean {
            // False when the application, its context or the callback is missing. Otherwise the
            // callback decides.
            return application?.applicationContext?.let { context ->
                callback?.hasFeature(context, type) ?: false
            } ?: false
        }

        /**
         * A non-empty showType calls show and returns, so showDefault is skipped. An empty
         * showType falls through to showDefault.
         */
        override fun setCallbackState(type: String, showType: String) {
            if (customEvents.containsKey(type)) {
                customEvents[type]?.also { fn ->
                    if (showType.isNotEmpty()) {
                        fn.show(showType)
                        return
                    }

                    fn.showDefault()
                }
            }
        }

        override fun triggerAction(type: String) {
            application?.also { app ->
                callback?.performAction(app, type)
            }
        }

        /**
         * JSON that applyAttributeMap accepts as attributes stops at the early return. Otherwise
         * the String under a resolved name key becomes the event name, and String, Int, Long,
         * Double and Boolean values become parameters. Nested objects, arrays and JSON nulls are
         * dropped. For example, a name value "open" plus "count": 2 logs event "open" with the Int
         * parameter count = 2.
         */
        override fun logEvent(event: String) {
            application?.also { app ->
                try {
                    val json = JSONObject(event)
                        .takeUnless {
                            applyAttributeMap(app, it)
                        } ?: return

                    var name = ""
                    val params = Bundle()

                    json.keys().forEach { k ->
                        val v = json.opt(k) ?: return@forEach

                        if (k == StringResolver.resolve("", "") && v is String) {
                            name = v
                            return@forEach
                        }

                        when (v) {
                            is String -> params.putString(k, v)
                            is Int -> params.putInt(k, v)
                            is Long -> params.putLong(k, v)
                            is Double -> params.putDouble(k, v)
                            is Boolean -> params.putBoolean(k, v)
                        }
                    }

                    // Without a name, nothing is sent to Firebase.
                    if (name.isNotEmpty()) {
                        FirebaseAnalytics.getInstance(app).logEvent(name, params)
                    }
                } catch (err: Exception) {
                    // Malformed JSON throws here and is only printed.
                    err.printStackTrace()
                }
            }
        }

    }

    /**
     * A null bundle is ignored. Otherwise the bundle is converted to JSON and posted to Dart under
     * a resolved event type.
     */
    fun sendBundleEvent(bundle: Bundle?) {
        if (bundle == null) return

        try {
            sendEvent(StringResolver.resolve("", ""), bundleToJson(bundle))
        } catch (err: Exception) {
            err.printStackTrace()
        }
    }

    /**
     * Copies only String, Int, Long, Double and Boolean values. Keys holding other types, such as
     * a Float, or null are omitted from the JSON.
     */
    private fun bundleToJson(bundle: Bundle): String {
        val json = JSONObject()

        for (key in bundle.keySet()) {
            when (val value = bundle.get(key)) {
                is String -> json.put(key, value)
                is Int -> json.put(key, value)
                is Long -> json.put(key, value)
                is Double -> json.put(key, value)
                is Boolean -> json.put(key, value)
            }
        }

        return json.toString()
    }

    fun sendEvent(type: String, string: String) {
        // Does nothing until initialize assigns dartChannel.
        dartChannel?.postEvent(type, string)
    }

    fun setUserProperty(context: Context, key: String, value: String) {
        try {
            val guardKey = StringResolver.resolve("", "")

            // Once the guard attribute holds a particular resolved value, later writes to that
            // same key are ignored, so the value cannot be overwritten. Other keys always update
            // both the map and Firebase.
            if (key == guardKey
                && attributes.containsKey(guardKey)
                && attributes[guardKey] == StringResolver.resolve("", "")) return

            attributes[key] = value

            FirebaseAnalytics.getInstance(context).setUserProperty(key, value)
        } catch (err: Exception) {
            err.printStackTrace()
        }
    }
}
