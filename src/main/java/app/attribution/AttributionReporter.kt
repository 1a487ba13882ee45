/*
 * Reports install attribution to AnalyticsBridge as a JSON array of entries built by buildPayload.
 * fetchReferrer connects an InstallReferrerClient whose ReferrerCallback, once setup succeeds,
 * classifies the referrer and an optional app-id referrer, then sends up to two entries as one
 * event. send reports a single entry, either at once or delayed on the main looper.
 */
package app.attribution

import analytics.bridge.AnalyticsBridge
import android.content.Context
import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener

class AttributionReporter {
    /**
     * Event type tag used by both send paths and by the callback.
     */
    private val eventType = "3"

    fun fetchReferrer(context: Context, fbAppId: String?) {
        val client = InstallReferrerClient.newBuilder(context).build()
        // The callback holds the client so it can end the connection itself once setup finishes.
        client.startConnection(ReferrerCallback(client, this, fbAppId, context))
    }

    fun send(flag: Int, data: String, from: Int, campaign: String? = null, delayTime: Long = 2500L) {
        // Flag 0 is dropped, just as the callback drops a classification of 0.
        if (flag == 0) return
        if (delayTime <= 0L) {
            val payload = JSONArray().put(buildPayload(flag, data, from, campaign)).toString()
            AnalyticsBridge.sendEvent(eventType, payload)
            return
        }
        // With the default delay the event is posted about 2500 ms later on the main thread; a
        // delay of 0 or less sends it synchronously on the caller's thread instead.
        Handler(Looper.getMainLooper()).postDelayed({
            sendPayload(this, flag, data, from, campaign)
        }, delayTime)
    }

    private fun sendPayload(reporter: AttributionReporter, flag: Int, data: String, from: Int, campaign: String?) {
        val payload = JSONArray().put(reporter.buildPayload(flag, data, from, campaign)).toString()
        AnalyticsBridge.sendEvent(reporter.eventType, payload)
    }

    private fun buildPayload(flag: Int, data: String, from: Int, campaign: String? = null): JSONObject {
        return JSONObject().apply {
            put("fl", flag)
            put("da", data)
            put("fr", from)
            // When campaign is absent the key is omitted rather than written as null.
            if (campaign != null) put("campaign", campaign)
        }
    }

    class ReferrerCallback(
        private val client: InstallReferrerClient,
        private val reporter: AttributionReporter,
        private val appId: String?,
        private val context: Context
    ) : InstallReferrerStateListener {

        override fun onInstallReferrerSetupFinished(responseCode: Int) {
            MainScope().launch {
                // 0 is the OK response code; any other code skips reporting but still ends the
                // connection.
                if (responseCode == 0) {
                    // The referrer reads and the resolver call run off the main thread, and the
                    // MainScope launch resumes on main before endConnection.
                    withContext(Dispatchers.Default) {
                        try {
                            val response = client.installReferrer
                            var referrer = response.installReferrer ?: ""
                            var actualUrl = referrer
                            // A non-empty ReferrerStore.referrerUrl replaces the Play referrer for
                            // classification.
                            if (ReferrerStore.referrerUrl.isNotEmpty()) {
                                actualUrl = ReferrerStore.referrerUrl
                            }
                            val queue = JSONArray()
                            val classified = actualUrl.classifyTrafficSource()
                            if (classified != 0) {
                                queue.put(reporter.buildPayload(classified, actualUrl, 0))
                            }
                            if (appId != null && appId.isNotEmpty()) {
                                val fetched = InstallReferrerResolver().fetchReferrer(context, appId)
                                referrer = fetched ?: ""
                                // A resolver referrer is queued only if it is a social-app link,
                                // with flag 3 and fr 1, while the classified entry uses fr 0.
                                if (referrer.isSocialAppLink()) {
                                    queue.put(reporter.buildPayload(3, referrer, 1))
                                }
                            }
                            if (queue.length() > 0) {
                                AnalyticsBridge.sendEvent(reporter.eventType, queue.toString())
                            }
                        } catch (t: Throwable) {
                            // Any failure, including one from the resolver, is only printed, and
                            // nothing is sent for that run.
                            t.printStackTrace()
                        }
                    }
                }
                client.endConnection()
            }
        }

        /**
         * Disconnection is ignored, and no reconnect is attempted.
         */
        override fun onInstallReferrerServiceDisconnected() {}
    }
}
