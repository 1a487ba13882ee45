/*
 * Loads and shows one AdMob interstitial at a time. loadAd checks the loading flag, any ad already
 * held and the daily click cap, then requests an ad whose callback stores it. showAd attaches
 * full-screen callbacks and presents the held ad. Dismissal and failure to show both clear the
 * held ad through destroyAd, so a new loadAd is needed before the next showAd. The full-screen
 * flag on AdSessionTracker is set while the ad is up and cleared when it goes away.
 */
package app.ads4

import android.app.Activity
import android.content.Context
import android.os.Build
import app.adconfig.verifyAdConfig
import app.ads3.AdManager
import app.adsession.AdSessionTracker
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

abstract class InterstitialAdManager : AdBase() {
    private var interstitialAd: InterstitialAd? = null
    /**
     * Time in ms of the last dismissal or failed show.
     */
    private var lastShowTime: Long = 0

    fun loadAd(context: Context, isLoadByAppContext: Boolean) {
        context.verifyAdConfig()
        if (getLoading()) return

        // A loaded ad that has not been shown blocks a new request.
        if (isAdReady()) return

        val appContext = context.applicationContext
        if (isClickLimitReached(appContext)) {
            handleLoadFailed(appContext)
            return
        }

        val adUnitId = getAdUnitId(appContext)
        val adRequest = AdRequest.Builder().build()
        // The flag is raised before the request, so a second loadAd during the request returns
        // early. The load callbacks and the catch below clear it again.
        setLoading(true)

        try {
            getListener()?.onLoadStarted(appContext)
            // When isLoadByAppContext is false, the caller's own context is handed to the SDK.
            InterstitialAd.load(
                if (isLoadByAppContext) appContext else context,
                adUnitId,
                adRequest,
                object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(interstitialAd: InterstitialAd) {
                        super.onAdLoaded(interstitialAd)
                        setLoading(false)
                        // Immersive mode is turned on only from Android 15 (API 35) upward.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                            interstitialAd.setImmersiveMode(true)
                        }
                        this@InterstitialAdManager.interstitialAd = interstitialAd
                        getListener()?.onAdLoaded(appContext)
                        AdManager.logMessage(appContext, getAdName() + " onAdLoaded")
                        interstitialAd.setOnPaidEventListener { adValue ->
                            trackPaidEvent(appContext, adValue, getAdUnitId(appContext), interstitialAd.getResponseInfo().mediationAdapterClassName, "INTERSTITIAL")
                        }
                    }

                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        super.onAdFailedToLoad(loadAdError)
                        setLoading(false)
                        // Clears any held ad and the loading state, so isAdReady stays false after
                        // a failure.
                        destroyAd()
                        getListener()?.onError(loadAdError.message)
                        AdManager.logMessage(appContext, getAdName() + " onAdFailedToLoad errorCode " + loadAdError.code + " " + loadAdError.message)
                    }
                }
            )
        } catch (e: Exception) {
            setLoading(false)
            e.printStackTrace()
            getListener()?.onError(e.message)
        }

        // Logged on every path past the click-cap check, including when the load call threw.
        AdManager.logMessage(appContext, getAdName() + " load")
    }

    /**
     * This only starts a load; showAd is what presents the ad.
     */
    override fun show(activity: Activity) {
        loadAd(activity, false)
    }

    override fun isAdReady(): Boolean = interstitialAd != null

    fun showAd(activity: Activity) {
        val appContext = activity.applicationContext
        // With no loaded ad, the listener gets onResult(false) and nothing is shown.
        if (interstitialAd == null) {
            getListener()?.onResult(false)
            return
        }

        setLoading(false)
        try {
            val ad = interstitialAd
            if (ad != null) {
                ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        // Dismissal and failure to show end the same way: stamp the time, clear
                        // the full-screen flag, drop the ad and report onAdClosed. Listeners
                        // therefore see a close even when the ad never appeared.
                        lastShowTime = System.currentTimeMillis()
                        AdSessionTracker.getInstance().setFullScreenShowing(false)
                        destroyAd()
                        getListener()?.onAdClosed()
                        AdManager.logMessage(appContext, getAdName() + " close -> onAdDismissedFullScreenContent")
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        lastShowTime = System.currentTimeMillis()
                        AdSessionTracker.getInstance().setFullScreenShowing(false)
                        destroyAd()
                        getListener()?.onAdClosed()
                        AdManager.logMessage(appContext, getAdName() + " close -> onAdFailedToShowFullScreenConten " + adError.code + " " + adError.message)
                    }

                    override fun onAdShowedFullScreenContent() {
                        AdSessionTracker.getInstance().setFullScreenShowing(true)
                        getListener()?.onResult(true)
                        AdManager.logMessage(appContext, getAdName() + " show -> onAdShowedFullScreenContent")
                    }

                    override fun onAdClicked() {
                        getListener()?.onAdClicked()
                        AdManager.logMessage(appContext, getAdName() + " onAdClicked")
                        // A click here only counts toward the cap, and the ad stays open.
                        recordClick(appContext)
                    }

                    override fun onAdImpression() {
                        getListener()?.onAdImpression()
                        AdManager.logMessage(appContext, getAdName() + " onAdImpression")
                    }
                })
                ad.show(activity)
                // Set as soon as show returns, before onAdShowedFullScreenContent confirms it. The
                // dismiss and failure callbacks clear it again.
                AdSessionTracker.getInstance().setFullScreenShowing(true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // If show throws, the flag is cleared and the listener is told nothing was shown.
            getListener()?.onResult(false)
            AdSessionTracker.getInstance().setFullScreenShowing(false)
        }
    }

    fun destroyAd() {
        try {
            // Detaches this instance's callbacks from the ad before dropping the reference.
            interstitialAd?.setFullScreenContentCallback(null)
            interstitialAd = null
            setLoading(false)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }
}
