package app.ads4

import android.app.Activity
import android.content.Context
import android.os.Build
import app.ads3.AdManager
import app.adconfig.verifyAdConfig
import app.adsession.AdSessionTracker
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import java.util.Date

abstract class AppOpenAdController : AdBase() {

    private var appOpenAd: AppOpenAd? = null

    private var loadTimeMillis: Long = 0

    private var showing = false

    /**
     * Example: loaded 3 h ago gives 10,800,000 ms < 4 × 3,600,000 = 14,400,000, so true. Exactly 4
     * h gives false.
     */
    private fun isLoadedWithin(numHours: Long): Boolean {
        val dateDifference: Long = Date().time - this.loadTimeMillis
        val numMilliSecondsPerHour: Long = 3600000
        return dateDifference < numMilliSecondsPerHour * numHours
    }

    private fun isAdAvailable(): Boolean {
        // An ad older than 4 hours counts as absent, so loadAd replaces it and showAd discards it.
        return appOpenAd != null && isLoadedWithin(4)
    }

    companion object {
        private fun setAppOpenAd(self: AppOpenAdController, ad: AppOpenAd?) {
            self.appOpenAd = ad
        }

        private fun setLoadTime(self: AppOpenAdController, time: Long) {
            self.loadTimeMillis = time
        }

        private fun reportAdValue(
            self: AppOpenAdController,
            ctx: Context,
            ad: AppOpenAd,
            adValue: AdValue
        ) {

            self.trackPaidEvent(
                ctx = ctx,
                adValue = adValue,
                adUnitId = self.getAdUnitId(ctx),
                adSourceId = ad.responseInfo.mediationAdapterClassName,
                adFormat = "OPEN"
            )

        }


    }


    fun loadAd(context: Context) {

        context.verifyAdConfig()

        if (loading) return

        if (isAdAvailable()) return


        if (isClickLimitReached(context)) {
            handleLoadFailed(context)
            return
        }

        AdManager.logMessage(context, "${adName} start load .")
        setLoading(true)

        val request = AdRequest.Builder().build()

        this.listener?.onReady(context)

        AppOpenAd.load(
            context
            , getAdUnitId(context)
            , request
            , object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {

                    // Immersive mode is set only on API 35 (VANILLA_ICE_CREAM) and above.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                        ad.setImmersiveMode(true)
                    }

                    setAppOpenAd(this@AppOpenAdController, ad)
                    setLoading(false)
                    // Epoch milliseconds, compared in isLoadedWithin against Date().time on the
                    // same clock.
                    setLoadTime(this@AppOpenAdController, System.currentTimeMillis())
                    listener?.onInit(context)

                    AdManager.logMessage(context, "${adName} onAdLoaded .")


                    ad.setOnPaidEventListener { adValue ->
                        reportAdValue(
                            this@AppOpenAdController,
                            context,
                            ad,
                            adValue
                        )
                    }


                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {

                    setLoading(false)

                    // A failed load also clears any ad still held and the showing flag.
                    destroy(context)

                    listener?.onError(loadAdError.message)

                    AdManager.logMessage(
                        context,
                        "${adName} onAdFailedToLoad: code: ${loadAdError.code}${loadAdError.message}"
                    )
                }
            })
    }


    // Show an App-Open ad
    fun showAd(activity: Activity) {

        val applicationContext = activity.applicationContext

        // Rejects a second show until destroy resets the flag on dismiss, show failure or
        // exception.
        if (showing) {
            AdManager.logMessage(applicationContext, "${adName} The open ad is already showing.")
            listener?.onResult(false)
            return
        }

        // A stale or missing ad is dropped so the next loadAd fetches a new one.
        if (!isAdAvailable()) {

            AdManager.logMessage(applicationContext, "${adName} The app open ad is not ready yet.")

            destroy(applicationContext)
            listener?.onResult(false)

            return
        }

        AdManager.logMessage(applicationContext, "${adName} Will show ad.")

        // Set on every show, replacing the callback of an earlier attempt.
        appOpenAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdClicked() {

                listener?.onStart()

                AdManager.logMessage(applicationContext, "${adName} onAdClicked.")

                recordClick(applicationContext)
            }

            override fun onAdDismissedFullScreenContent() {
                AdSessionTracker.instance.setSessionActive(false)

                destroy(applicationContext)

                AdManager.logMessage(applicationContext, "${adName} onAdDismissedFullScreenContent.")
                listener?.onStop()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                AdSessionTracker.instance.setSessionActive(false)

                destroy(applicationContext)

                AdManager.logMessage(applicationContext, "${adName} onAdFailedToShowFullScreenContent: ${adError.message}")
                listener?.onStop()
            }

            override fun onAdImpression() {

                listener?.onClose()
                AdManager.logMessage(applicationContext, "${adName} onAdImpression.")
            }

            override fun onAdShowedFullScreenContent() {
                // SESSION STATUS
                AdSessionTracker.instance.setSessionActive(true)

                AdManager.logMessage(applicationContext, "${adName} onAdShowedFullScreenContent.")

                listener?.onResult(true)
            }
        }

        try {
            AdManager.logMessage(applicationContext, "$adName :show")

            // Flag and session are set before show, so a call made during show is rejected.
            showing = true

            AdSessionTracker.instance.setSessionActive(true)

            appOpenAd?.show(activity)

        } catch (ex: Exception) {

            AdManager.reportError(applicationContext, ex)

            destroy(applicationContext)

            // Same session reset as the dismiss and show-failure callbacks.
            AdSessionTracker.instance.setSessionActive(false)
        }

    }


    override fun isAdReady(): Boolean {
        return isAdAvailable()
    }

    /**
     * Only loads; showAd displays the ad.
     */
    override fun show(activity: Activity) {
        val applicationContext = activity.applicationContext

        this.loadAd(applicationContext)

    }


    fun destroy(ctx: Context) {
        try {
            showing = false

            setLoading(false)

            // The callback is detached before the ad is dropped, so the old ad no longer reaches
            // the listener.
            appOpenAd?.fullScreenContentCallback = null
            appOpenAd = null

            AdManager.logMessage(ctx, "$adName :destroy")
        } catch (ex: Throwable) {
            ex.printStackTrace()
            AdManager.reportError(ctx, ex)
        }
    }

}
