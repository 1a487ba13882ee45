/*
 * Loads one native ad through the Google Mobile Ads AdLoader and renders it as a compact banner
 * inside a container the caller supplies. loadAd checks the config and returns early if a load is
 * running. If an ad is already held it shows it; otherwise it builds a loader, with setAdListener
 * and configureLoader wiring its callbacks. The loaded NativeAd is kept in nativeAd, and
 * onNativeAdLoaded displays it at once only when loadAd was given a container. Each render
 * inflates a fresh layout into a NativeAdView, and destroyAd releases the ad so the next loadAd
 * fetches another.
 */
package app.ads4

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import ads.nativeimage.NativeIconLoader
import app.ads3.AdDefaults
import app.ads3.AdManager
import app.ads3.AdViewIds
import app.adconfig.verifyAdConfig

/**
 * showAd renders with layoutId, which defaults to AdDefaults.nativeBannerLayoutId;
 * showAdWithLayout can use another layout for one call without changing it.
 */
abstract class NativeBannerAd(private var layoutId: Int = AdDefaults.nativeBannerLayoutId) : AdBase() {

    companion object {
        /**
         * Runs as the forNativeAd callback and clears the loading flag so a later loadAd can
         * proceed. adLy is the container captured by the loadAd call that started this request, so
         * a load started through show(activity) stores the ad without displaying it.
         */
        private fun onNativeAdLoaded(nativeBanner: NativeBannerAd, ctx: Context, adLy: ViewGroup?, ad: NativeAd) {
            nativeBanner.setLoading(false)
            AdManager.logMessage(ctx, nativeBanner.getAdName() + "onNativeAdLoaded forNativeAd")
            nativeBanner.nativeAd = ad

            ad?.let { nativeAd ->
                nativeBanner.getListener()?.onAdLoaded(ctx)
                adLy?.let {
                    nativeBanner.showAd(ctx, it)
                }

                nativeAd.setOnPaidEventListener { adValue: AdValue -> onPaidEvent(nativeBanner, ctx, nativeAd, adValue) }
            }
        }

        /**
         * Reads the unit id when the payment arrives; network is null when the ad has no
         * responseInfo.
         */
        private fun onPaidEvent(nativeBanner: NativeBannerAd, ctx: Context, ad: NativeAd, adValue: AdValue) {
            val unitId = nativeBanner.getAdUnitId(ctx)
            val network = ad.responseInfo?.mediationAdapterClassName
            nativeBanner.trackPaidEvent(ctx, adValue, unitId, network, "NATIVE_BANNER")
        }

        /**
         * Only unparents the current view and keeps the NativeAd, so the click-limit path also
         * calls destroyAd to drop the ad.
         */
        fun detachAdView(nativeBanner: NativeBannerAd) {
            nativeBanner.removeAdView()
        }
    }

    private var nativeAd: NativeAd? = null

    /**
     * The view last placed by showAdWithLayout, kept so it can be unparented before a replacement
     * is added.
     */
    private var adView: View? = null
    /**
     * Passed unchanged to setMediaAspectRatio on every request; nothing in this class reassigns
     * it.
     */
    private var mediaAspectRatio: Int = 1

    private val lock = Object()

    /**
     * Returns null instead of throwing. A missing headline, body or call-to-action view makes its
     * TextView cast fail, and every Throwable is reported and swallowed. The inflated layout is
     * wrapped with MATCH_PARENT width and WRAP_CONTENT height.
     */
    private fun createNativeView(ctx: Context, layoutId: Int, unifiedNativeAd: NativeAd): View? {
        try {
            val view = LayoutInflater.from(ctx).inflate(layoutId, null)
            val adView = NativeAdView(ctx.applicationContext)

            val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            adView.addView(view, params)
            adView.headlineView = view.findViewById<View>(AdViewIds.headlineId)
            adView.bodyView = view.findViewById<View>(AdViewIds.bodyId)
            adView.callToActionView = view.findViewById<View>(AdViewIds.callToActionId)
            adView.iconView = view.findViewById<View>(AdViewIds.iconId)

            (adView.headlineView as TextView).text = unifiedNativeAd.headline
            (adView.bodyView as TextView).text = unifiedNativeAd.body
            (adView.callToActionView as TextView).text = unifiedNativeAd.callToAction

            NativeIconLoader.populateIcon(ctx, unifiedNativeAd, adView, lock)

            val ratingView = view.findViewById<View>(AdViewIds.starRatingId)
            AdManager.logMessage(ctx, "rating " + unifiedNativeAd.starRating)

            // Show the star rating in place of the body text when the ad has one
            if (ratingView != null) {
                // For example, a starRating of 4.5 registers the rating view, sets the bar to 4.5f
                // and hides the body. A null rating hides the rating view and forces the body
                // visible. Layouts with no rating view leave the body as inflated.
                if (unifiedNativeAd.starRating != null) {
                    adView.starRatingView = ratingView

                    if (adView.starRatingView is RatingBar) {
                        (adView.starRatingView as RatingBar).rating = unifiedNativeAd.starRating?.toFloat() ?: 0f
                    }

                    if (adView.bodyView != null) {
                        adView.bodyView!!.visibility = View.GONE
                    }
                } else {
                    ratingView.visibility = View.GONE

                    if (adView.bodyView != null) {
                        adView.bodyView!!.visibility = View.VISIBLE
                    }
                }
            }

            // Assigned only after every asset view is registered, so the ad is bound to the
            // complete set of views.
            adView.nativeAd = unifiedNativeAd

            return adView
        } catch (e: Throwable) {
            AdManager.reportError(ctx.applicationContext, e)

            return null
        }
    }

    private fun buildAdOptions(): NativeAdOptions {
        val options = NativeAdOptions.Builder()
        options.setReturnUrlsForImageAssets(false)
        options.setRequestMultipleImages(false)
        options.setMediaAspectRatio(mediaAspectRatio)
        options.setAdChoicesPlacement(NativeAdOptions.ADCHOICES_BOTTOM_RIGHT)

        return options.build()
    }

    /**
     * adLy is captured into the load callback, so the container passed to loadAd decides whether
     * the ad appears as soon as it arrives. onLoadStarted fires before the request is sent.
     */
    private fun configureLoader(ctx: Context, adLoaderBuilder: AdLoader.Builder, adLy: ViewGroup?) {
        val appContext = ctx.applicationContext

        adLoaderBuilder.forNativeAd { ad -> onNativeAdLoaded(this, appContext, adLy, ad) }
        adLoaderBuilder.withNativeAdOptions(buildAdOptions())

        val builder = AdRequest.Builder()

        getListener()?.onLoadStarted(appContext)
        val adLoader = adLoaderBuilder.build()

        adLoader.loadAd(builder.build())
    }

    private fun removeAdView() {
        try {
            adView?.let { view ->
                val parentView = view.parent as? ViewGroup
                parentView?.removeView(view)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A failure and onAdLoaded both clear the loading flag. A click is recorded first; once the
     * limit is reached, the view is unparented and the ad destroyed, which leaves isAdReady false.
     */
    private fun setAdListener(ctx: Context, adLoaderBuilder: AdLoader.Builder) {
        val appContext = ctx.applicationContext
        adLoaderBuilder.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                super.onAdFailedToLoad(adError)
                setLoading(false)
                getListener()?.onError(getAdName() + "::onAdFailedToLoad errorCode:" + adError.code + " -> " + adError.message)
                AdManager.logMessage(appContext, getAdName() + " :onAdFailedToLoad errorCode " + adError.code + " " + adError.message)
            }

            override fun onAdOpened() {
                super.onAdOpened()
                AdManager.logMessage(appContext, getAdName() + "::onAdOpened")
            }

            override fun onAdClosed() {
                super.onAdClosed()
                getListener()?.onAdClosed()
                AdManager.logMessage(appContext, getAdName() + ":onAdClosed")
            }

            override fun onAdClicked() {
                super.onAdClicked()
                getListener()?.onAdClicked()
                recordClick(appContext)
                AdManager.logMessage(appContext, getAdName() + "::onAdClicked")
                // Drop the ad once the click limit is reached
                if (isClickLimitReached(appContext)) {
                    detachAdView(this@NativeBannerAd)
                    destroyAd(appContext)
                }
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                setLoading(false)
                AdManager.logMessage(appContext, getAdName() + "::onAdLoaded")
            }

            override fun onAdImpression() {
                super.onAdImpression()
                getListener()?.onAdImpression()
                AdManager.logMessage(appContext, getAdName() + "::onAdImpression")
            }
        })
    }

    fun showAd(ctx: Context, adLy: ViewGroup) {
        showAdWithLayout(ctx, adLy, layoutId)
    }

    /**
     * Does nothing when no ad is held. Otherwise the old view is unparented and dropped, and a new
     * view becomes the container's only child. If createNativeView returned null, addView rejects
     * the null child, and the catch reports onResult(false).
     */
    fun showAdWithLayout(ctx: Context, adLy: ViewGroup, layoutId: Int) {
        if (nativeAd != null) {
            try {
                adView?.let { view ->
                    val parent = view.parent as? ViewGroup
                    parent?.removeView(view)
                }
                adView = null
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                adView = createNativeView(ctx, layoutId, nativeAd!!)

                adLy.removeAllViews()
                adLy.addView(adView)

                adView?.visibility = View.VISIBLE

                getListener()?.onResult(true)
            } catch (e: Exception) {
                getListener()?.onResult(false)
            }
        }
    }

    override fun isAdReady(): Boolean {
        return nativeAd != null
    }

    /**
     * Passes no container, so this only starts or skips a load; displaying the ad needs a later
     * showAd.
     */
    override fun show(activity: Activity) {
        loadAd(activity, null)
    }

    /**
     * A running load returns first, and a held ad is shown before the click limit is checked. The
     * limit therefore only stops new requests, and handleLoadFailed runs in place of the request.
     */
    fun loadAd(ctx: Context, adLy: ViewGroup?) {
        ctx.verifyAdConfig()
        if (getLoading()) {
            return
        }
        if (isAdReady()) {
            adLy?.let {
                showAd(ctx, it)
            }
            return
        }

        val appContext = ctx.applicationContext
        if (isClickLimitReached(appContext)) {
            handleLoadFailed(appContext)
            return
        }

        try {
            val adUnitId = getAdUnitId(appContext)
            val adLoaderBuilder = AdLoader.Builder(appContext, adUnitId)
            setAdListener(ctx, adLoaderBuilder)
            configureLoader(ctx, adLoaderBuilder, adLy)

            AdManager.logMessage(appContext, getAdName() + " load")
            // Set only after the loader was built and asked to load without throwing. An exception
            // clears the flag and passes its message to the listener.
            setLoading(true)
        } catch (e: Exception) {
            e.printStackTrace()
            setLoading(false)
            getListener()?.onError(getAdName() + ":" + e.message)
            AdManager.reportError(appContext, e)
        }
    }

    /**
     * Drops the view reference without unparenting it; detachAdView is what removes the view from
     * its container, as on the click path. If the destroy call throws, both fields still end up
     * null.
     */
    fun destroyAd(ctx: Context) {
        try {
            setLoading(false)

            if (nativeAd != null) {
                nativeAd?.destroy()
                nativeAd = null
            }

            adView = null
            AdManager.logMessage(ctx, getAdName() + ":destroy")
        } catch (e: Exception) {
            e.printStackTrace()
            AdManager.reportError(ctx, e)
            adView = null
            nativeAd = null
        }
    }
}
