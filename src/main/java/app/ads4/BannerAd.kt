/*
 * Wraps one AdMob banner view. load either places an already loaded view into a layout or, after
 * the loading and click-cap checks, builds a new AdView and requests an ad. The ad listener stores
 * the view only once it loads, which makes isAdReady true, and then places it into the layout
 * given to load. Clicks are counted through recordClick, and a click that reaches the daily cap
 * removes and destroys the view. destroy clears the view and the loading flag, so the next load
 * starts a new request.
 */
package app.ads4

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.ViewGroup
import app.ads3.AdManager
import app.adconfig.verifyAdConfig
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

abstract class BannerAd : AdBase() {
    private var adView: AdView? = null
    /**
     * A value of 1 selects a fixed 300 by 250 size, and any other value gives an adaptive banner.
     * Subclasses override getAdSizeType to change it.
     */
    private val adSizeType = 0

    open fun getAdSizeType(): Int = adSizeType

    fun load(activity: Activity, adLayout: ViewGroup?, isLoadByAppContext: Boolean) {
        // Preferences, logging and listener calls all use the application context. The activity
        // itself goes only to the size calculation, and to the AdView when isLoadByAppContext is
        // false.
        val appContext = activity.applicationContext ?: return
        appContext.verifyAdConfig()

        if (getLoading()) return

        // An already loaded view is reused. It is moved into adLayout if one is given, and no new
        // request is made.
        if (isAdReady()) {
            adLayout?.let { showInLayout(appContext, it) }
            return
        }

        if (isClickLimitReached(appContext)) {
            handleLoadFailed(appContext)
            return
        }

        val context = if (isLoadByAppContext) appContext else activity
        val adView = AdView(context)

        val adListener: AdListener = object : AdListener() {
            override fun onAdLoaded() {
                // The view is stored only here, so a pending or failed load leaves isAdReady
                // false.
                this@BannerAd.adView = adView
                setLoading(false)
                adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS)
                super.onAdLoaded()
                adLayout?.let { showInLayout(appContext, it) }
                getListener()?.onAdLoaded(appContext)
                AdManager.logMessage(appContext, getAdName() + ":onAdLoaded")
                // The paid-event listener is attached only after a successful load. The unit id is
                // read again from getAdUnitId when each event is reported.
                adView.setOnPaidEventListener { adValue ->
                    trackPaidEvent(appContext, adValue, getAdUnitId(appContext), adView.getResponseInfo()?.mediationAdapterClassName, "BANNER")
                }
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
                setLoading(false)
                getListener()?.onError(loadAdError.message)
                AdManager.logMessage(appContext, getAdName() + ":onAdFailedToLoad errorCode " + loadAdError.code + " " + loadAdError.message)
            }

            override fun onAdOpened() {
                super.onAdOpened()
                AdManager.logMessage(appContext, getAdName() + ":onAdOpened")
            }

            override fun onAdClicked() {
                super.onAdClicked()
                recordClick(appContext)
                AdManager.logMessage(appContext, getAdName() + ":onAdClicked")
                getListener()?.onAdClicked()

                // Drop the banner once the daily click limit is reached
                if (isClickLimitReached(appContext)) {
                    // recordClick has already counted this click, so the check above includes it.
                    // The view is detached from its parent before destroy drops the field.
                    this@BannerAd.removeAdViewFromParent()
                    destroy(appContext)
                }
            }

            override fun onAdClosed() {
                super.onAdClosed()
                getListener()?.onAdClosed()
                AdManager.logMessage(appContext, getAdName() + ":onAdClosed")
            }

            override fun onAdImpression() {
                super.onAdImpression()
                // Listener callbacks are mapped: click to onAdClicked, close to onAdClosed, impression to
                // onAdImpression.
                getListener()?.onAdImpression()
                AdManager.logMessage(appContext, getAdName() + "::onAdImpression")
            }
        }

        try {
            // If any setup step throws, the new view is never stored, and the catch resets the
            // loading flag.
            adView.setAdUnitId(getAdUnitId(appContext))
            adView.setAdSize(createAdSize(activity))
            val adRequest = AdRequest.Builder().build()
            adView.setAdListener(adListener)
            getListener()?.onLoadStarted(appContext)
            AdManager.logMessage(appContext, getAdName() + " load")
            adView.loadAd(adRequest)
            // The flag is set only after loadAd returns, so a throw inside loadAd leaves it false.
            setLoading(true)
        } catch (t: Throwable) {
            AdManager.reportError(appContext, t)
            destroy(appContext)
            setLoading(false)
        }
    }

    private fun createAdSize(activity: Activity): AdSize {
        return if (getAdSizeType() == 1) {
            AdSize(300, 250)
        } else {
            getAdaptiveSize(activity)
        }
    }

    /**
     * Does nothing, and calls no listener, when no view is loaded. Otherwise every child of the
     * view's current parent is removed, not only the banner, before the banner is added to
     * adLayout, because a view can have only one parent.
     */
    fun showInLayout(context: Context, adLayout: ViewGroup) {
        try {
            adView?.let { adView ->
                val parent = adView.parent as ViewGroup?
                parent?.removeAllViews()
                adLayout.removeAllViews()
                adLayout.addView(adView)
                getListener()?.onResult(true)
            }
        } catch (e: Exception) {
            AdManager.reportError(context, e)
            destroy(context)
            getListener()?.onResult(false)
        }
    }

    override fun isAdReady(): Boolean = adView != null

    override fun show(activity: Activity) {
        load(activity, null, false)
    }

    /**
     * Clearing adView makes isAdReady false, so the next load builds a new view.
     */
    open fun destroy(context: Context) {
        try {
            setLoading(false)
            adView?.destroy()
            adView = null
            AdManager.logMessage(context, getAdName() + ":destroy")
        } catch (e: Exception) {
            setLoading(false)
            AdManager.reportError(context, e)
        }
    }

    private fun getAdaptiveSize(activity: Activity): AdSize {
        val appContext = activity.applicationContext
        val display = activity.windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        // Width in dp: 1080 pixels at density 2.75 gives 392.7, which is truncated to 392.
        val screenWidth = (outMetrics.widthPixels / outMetrics.density).toInt()
        val adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(appContext, screenWidth)
        AdManager.logMessage(appContext, adSize.e(appContext).toString() + " # " + adSize.c(appContext))
        AdManager.logMessage(appContext, adSize.d().toString() + " # " + adSize.b())
        return adSize
    }

    /**
     * Detaches the view without destroying it, and the adView field stays set.
     */
    private fun removeAdViewFromParent() {
        try {
            adView?.let { adView ->
                val parent = adView.parent as ViewGroup?
                parent?.removeView(adView)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
