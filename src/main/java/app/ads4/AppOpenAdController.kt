/*
 * Manages one app-open ad from load to display. loadAd requests an ad from the Google Mobile Ads
 * SDK and stores it with its load time. showAd shows it on an activity and passes the SDK's
 * full-screen callbacks to the inherited listener. destroy clears the stored ad and the showing
 * and loading flags. A stored ad counts as available only while it is non-null and less than four
 * hours old. Dismissal, a failed show and a thrown exception all call destroy, so each loaded ad
 * is shown once and loadAd must run again before the next showAd.
 */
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

    /**
     * Holds the most recently loaded ad. It is null before onAdLoaded runs and again after
     * destroy.
     */
    private var appOpenAd: AppOpenAd? = null

    /**
     * Holds the wall-clock milliseconds of the last successful load. It stays 0 until the first
     * load.
     */
    private var loadTimeMillis: Long = 0

    /**
     * Stops a second showAd while one is in progress. It is set just before show and cleared only
     * by destroy.
     */
    private var showing = false

    /**
     * Compares the time since loadTimeMillis with numHours hours. With numHours 4 the limit is
     * 14,400,000 ms, so an ad loaded 3 h 59 min ago passes and one loaded exactly 4 h ago fails.
     * While loadTimeMillis is still 0, the difference is the whole current epoch time, so the
     * check fails.
     */
    private fun isLoadedWithin(numHours: Long): Boolean {
        val dateDifference: Long = Date().time - this.loadTimeMillis
        val numMilliSecondsPerHour: Long = 3600000
        return dateDifference < numMilliSecondsPerHour * numHours
    }

    private fun isAdAvailable(): Boolean {
        return appOpenAd != null && isLoadedWithin(4)
    }

    companion object {
        private fun setAppOpenAd(self: AppOpenAdController, ad: AppOpenAd?) {
            self.appOpenAd = ad
        }

        private fun setLoadTime(self: AppOpenAdController, time: Long) {
            self.loadTimeMillis = time
        }

        /**
         * Forwards each paid event to trackPaidEvent with format "OPEN" and the mediation adapter
         * class that served this ad.
         */
        private fun reportAdValue(
            self: AppOpenAdController,
            ctx: Context,
            ad: AppOpenAd,
            adValue: AdValue
        ) {

            self.trackPaidEvent(
                context = ctx,
                adValue = adValue,
                adUnitId = self.getAdUnitId(ctx),
                adSourceName = ad.responseInfo.mediationAdapterClassName,
                adFormat = "OPEN"
            )

        }


    }


    /**
     * Starts at most one asynchronous request. It returns early while a load is in flight or a
     * fresh ad is stored, and calls handleLoadFailed instead of loading once the click limit is
     * reached. The outcome arrives in the callback below.
     */
    fun loadAd(context: Context) {

        context.verifyAdConfig()

        if (getLoading()) return

        if (isAdAvailable()) return


        if (isClickLimitReached(context)) {
            handleLoadFailed(context)
            return
        }

        AdManager.logMessage(context, "${getAdName()} start load .")
        // The flag is set before the asynchronous request so that calls made before the callback
        // returns stop at the loading check above.
        setLoading(true)

        val request = AdRequest.Builder().build()

        getListener()?.onLoadStarted(context)

        AppOpenAd.load(
            context
            , getAdUnitId(context)
            , request
            , object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                        ad.setImmersiveMode(true)
                    }

                    setAppOpenAd(this@AppOpenAdController, ad)
                    setLoading(false)
                    // This timestamp starts the four-hour availability window checked by
                    // isAdAvailable.
                    setLoadTime(this@AppOpenAdController, System.currentTimeMillis())
                    getListener()?.onAdLoaded(context)

                    AdManager.logMessage(context, "${getAdName()} onAdLoaded .")


                    // The paid listener is attached to each ad, so revenue is reported with that
                    // ad's own response info.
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

                    // Failure runs destroy, which leaves the controller with no ad and both flags
                    // cleared.
                    destroy(context)

                    getListener()?.onError(loadAdError.message)

                    AdManager.logMessage(
                        context,
                        "${getAdName()} onAdFailedToLoad: code: ${loadAdError.code}${loadAdError.message}"
                    )
                }
            })
    }


    // Show an App-Open ad
    fun showAd(activity: Activity) {

        val applicationContext = activity.applicationContext

        if (showing) {
            AdManager.logMessage(applicationContext, "${getAdName()} The open ad is already showing.")
            getListener()?.onResult(false)
            return
        }

        // A missing or stale ad is dropped and the listener gets onResult(false).
        if (!isAdAvailable()) {

            AdManager.logMessage(applicationContext, "${getAdName()} The app open ad is not ready yet.")

            destroy(applicationContext)
            getListener()?.onResult(false)

            return
        }

        AdManager.logMessage(applicationContext, "${getAdName()} Will show ad.")

        // The callback is assigned before show is called, so every event of this display reaches
        // it.
        appOpenAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdClicked() {

                getListener()?.onAdClicked()

                AdManager.logMessage(applicationContext, "${getAdName()} onAdClicked.")

                // Each click is recorded toward the limit that loadAd checks.
                recordClick(applicationContext)
            }

            override fun onAdDismissedFullScreenContent() {
                AdSessionTracker.getInstance().setFullScreenShowing(false)

                // Dismissal destroys the ad, so it is never shown a second time.
                destroy(applicationContext)

                AdManager.logMessage(applicationContext, "${getAdName()} onAdDismissedFullScreenContent.")
                getListener()?.onAdClosed()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                AdSessionTracker.getInstance().setFullScreenShowing(false)

                destroy(applicationContext)

                AdManager.logMessage(applicationContext, "${getAdName()} onAdFailedToShowFullScreenContent: ${adError.message}")
                getListener()?.onAdClosed()
            }

            override fun onAdImpression() {

                getListener()?.onAdImpression()
                AdManager.logMessage(applicationContext, "${getAdName()} onAdImpression.")
            }

            override fun onAdShowedFullScreenContent() {
                // SESSION STATUS
                AdSessionTracker.getInstance().setFullScreenShowing(true)

                AdManager.logMessage(applicationContext, "${getAdName()} onAdShowedFullScreenContent.")

                // onResult(true) is sent only once content is actually on screen; a failed show
                // reports onAdClosed instead.
                getListener()?.onResult(true)
            }
        }

        try {
            AdManager.logMessage(applicationContext, "${getAdName()} :show")

            // Both flags are set before show, so a showAd call made during display sees showing as
            // true.
            showing = true

            AdSessionTracker.getInstance().setFullScreenShowing(true)

            appOpenAd?.show(activity)

        } catch (ex: Exception) {

            // On an exception the state and the session flag are cleared, but the listener is not
            // notified.
            AdManager.reportError(applicationContext, ex)

            destroy(applicationContext)

            AdSessionTracker.getInstance().setFullScreenShowing(false)
        }

    }


    override fun isAdReady(): Boolean {
        return isAdAvailable()
    }

    /**
     * Only starts a load through loadAd with the application context; putting the ad on screen
     * needs showAd.
     */
    override fun show(activity: Activity) {
        val applicationContext = activity.applicationContext

        this.loadAd(applicationContext)

    }


    /**
     * Resets both flags and detaches the callback before dropping the ad reference. Any error is
     * logged and reported instead of thrown, so the SDK callbacks can call this without exceptions
     * spreading.
     */
    fun destroy(ctx: Context) {
        try {
            showing = false

            setLoading(false)

            appOpenAd?.fullScreenContentCallback = null
            appOpenAd = null

            AdManager.logMessage(ctx, "${getAdName()} :destroy")
        } catch (ex: Throwable) {
            ex.printStackTrace()
            AdManager.reportError(ctx, ex)
        }
    }

}
