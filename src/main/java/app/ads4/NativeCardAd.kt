/*
 * Loads one native ad through the Google Mobile Ads AdLoader and renders it as a card with a
 * MediaView, in a full or small layout that the subclass supplies. Loading and showing are
 * separate steps: loadAd only stores the NativeAd. showAd later builds the view once, caches it in
 * adView and moves that same view into whichever container it is given. While either the ad or the
 * cached view is held, loadAd makes no request; destroyAd clears both so the next loadAd fetches
 * again.
 */
package app.ads4

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import ads.nativeimage.NativeIconLoader
import app.ads3.AdManager
import app.ads3.AdViewIds
import app.adconfig.verifyAdConfig

abstract class NativeCardAd : AdBase() {

    companion object {
        /**
         * Runs as the forNativeAd callback: it clears the loading flag, stores the ad and notifies
         * the listener. Nothing is displayed here; the ad waits for showAd.
         */
        private fun onNativeAdReceived(ctx: Context, nativeCard: NativeCardAd, ad: NativeAd) {
            nativeCard.setLoading(false)
            AdManager.logMessage(ctx, nativeCard.getAdName() + " onAdLoaded")
            nativeCard.nativeAd = ad

            ad?.let { nativeAd ->
                nativeCard.getListener()?.onAdLoaded(ctx)
                nativeAd.setOnPaidEventListener { adValue: AdValue -> onPaidEvent(nativeCard, ctx, nativeAd, adValue) }
            }
        }

        /**
         * The revenue report is tagged "NATIVE_CARD"; network is null when the ad has no
         * responseInfo.
         */
        private fun onPaidEvent(nativeCard: NativeCardAd, ctx: Context, ad: NativeAd, adValue: AdValue) {
            val unitId = nativeCard.getAdUnitId(ctx)
            val network = ad.responseInfo?.mediationAdapterClassName
            nativeCard.trackPaidEvent(ctx, adValue, unitId, network, "NATIVE_CARD")
        }

        /**
         * Unparents the cached view but keeps both it and the ad, so a later showAd reattaches the
         * same view.
         */
        fun detachAdView(nativeCard: NativeCardAd) {
            nativeCard.removeAdView()
        }
    }

    private var nativeAd: NativeAd? = null
    /**
     * Built once per held ad by showAd and reused until destroyAd clears it; while it is set,
     * loadAd makes no request even if nativeAd is null.
     */
    private var adView: View? = null
    private val lock = Object()
    private var mediaAspectRatio: Int = 1

    /**
     * Both layouts must contain every id that createNativeView looks up, or no view can be built.
     */
    abstract fun getLayoutId(): Int

    abstract fun getSmallLayoutId(): Int

    /**
     * Returns null when the ad has no media content, or when a view is missing or of the wrong
     * type. The ImageView, LinearLayout and TextView casts throw, and every Throwable is caught
     * and reported. showAd passes the application context, so the views are created with it.
     */
    private fun createNativeView(context: Context, layoutId: Int, unifiedNativeAd: NativeAd): View? {
        try {
            val view = LayoutInflater.from(context).inflate(layoutId, null)

            val mediaContent = unifiedNativeAd.mediaContent
            if (mediaContent == null) {
                return null
            }

            val adView = NativeAdView(context)

            adView.addView(view)

            val headLine = view.findViewById<View>(AdViewIds.headlineId)
            val body = view.findViewById<View>(AdViewIds.bodyId)
            val callToAction = view.findViewById<View>(AdViewIds.callToActionId)
            val icon = view.findViewById<View>(AdViewIds.iconId)

            val mediaView = view.findViewById<View>(AdViewIds.imageId) as ImageView

            // The static image is replaced by a MediaView placed in the media container
            mediaView.visibility = View.GONE
            val mediaContainer = view.findViewById<View>(AdViewIds.mediaContainerId) as LinearLayout
            mediaContainer.visibility = View.VISIBLE

            // The MediaView fills the container's width and wraps its height. HierarchyListener
            // makes each ImageView added inside it keep its aspect ratio through adjustViewBounds.
            val mediaNativeView = MediaView(context)
            mediaNativeView.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            mediaContainer.addView(mediaNativeView)
            mediaNativeView.setOnHierarchyChangeListener(HierarchyListener())

            adView.headlineView = headLine

            adView.mediaView = mediaNativeView
            mediaNativeView.mediaContent = mediaContent

            adView.bodyView = body
            adView.callToActionView = callToAction
            adView.iconView = icon

            (adView.headlineView as TextView).text = unifiedNativeAd.headline
            (adView.bodyView as TextView).text = unifiedNativeAd.body
            (adView.callToActionView as TextView).text = unifiedNativeAd.callToAction

            NativeIconLoader.populateIcon(context, unifiedNativeAd, adView, lock)

            // Set last, after the headline, media, body, call-to-action and icon views are
            // registered.
            adView.nativeAd = unifiedNativeAd

            AdManager.logMessage(context, getAdName() + " get native card view success")

            return adView
        } catch (e: Throwable) {
            AdManager.reportError(context, e)
            return null
        }
    }

    /**
     * mediaAspectRatio is passed unchanged; nothing in this class reassigns it.
     */
    private fun buildAdOptions(): NativeAdOptions {
        val options = NativeAdOptions.Builder()
        options.setReturnUrlsForImageAssets(false)

        options.setRequestMultipleImages(false)
        options.setMediaAspectRatio(mediaAspectRatio)
        options.setAdChoicesPlacement(NativeAdOptions.ADCHOICES_BOTTOM_RIGHT)

        return options.build()
    }

    /**
     * The application context is captured so the load callbacks do not hold an Activity. onLoadStarted
     * fires before the request is sent.
     */
    private fun configureLoader(ctx: Context, adLoaderBuilder: AdLoader.Builder) {
        val appContext = ctx.applicationContext

        adLoaderBuilder.forNativeAd { ad -> onNativeAdReceived(appContext, this, ad) }
        adLoaderBuilder.withNativeAdOptions(buildAdOptions())

        val adRequest = AdRequest.Builder()

        getListener()?.onLoadStarted(appContext)
        val adLoader = adLoaderBuilder.build()

        adLoader.loadAd(adRequest.build())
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
     * ctx is the application context from loadAd. onAdLoaded here only logs; the loading flag is
     * cleared by onNativeAdReceived or by a failed load. At the click limit the view is detached
     * before the ad is destroyed.
     */
    private fun setAdListener(ctx: Context, adLoaderBuilder: AdLoader.Builder) {
        adLoaderBuilder.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                super.onAdFailedToLoad(adError)
                setLoading(false)
                getListener()?.onError(getAdName() + "::onAdFailedToLoad errorCode:" + adError.code + " -> " + adError.message)
                AdManager.logMessage(ctx, getAdName() + "::onAdFailedToLoad errorCode:" + adError.code + " -> " + adError.message)
            }

            override fun onAdOpened() {
                super.onAdOpened()
                AdManager.logMessage(ctx, getAdName() + "::onAdOpened")
            }

            override fun onAdClosed() {
                super.onAdClosed()
                getListener()?.onAdClosed()
                AdManager.logMessage(ctx, getAdName() + ":onAdClosed")
            }

            override fun onAdClicked() {
                super.onAdClicked()
                getListener()?.onAdClicked()
                AdManager.logMessage(ctx, getAdName() + "::onAdClicked")
                ctx ?.run {
                    recordClick(this)
                    // Drop the ad once the click limit is reached
                    if (isClickLimitReached(this)) {
                        detachAdView(this@NativeCardAd)
                        destroyAd(this)
                    }
                }
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                AdManager.logMessage(ctx, getAdName() + "::onAdLoaded")
            }

            override fun onAdImpression() {
                super.onAdImpression()
                getListener()?.onAdImpression()
                AdManager.logMessage(ctx, getAdName() + "::onAdImpression")
            }
        })
    }

    /**
     * Returns without a request while a load runs, an ad is held or a view is cached. After a
     * click-limit destroy both are null, so the limit check below then calls handleLoadFailed
     * instead of loading.
     */
    fun loadAd(ctx: Context) {
        ctx.verifyAdConfig()

        if (getLoading()) {
            return
        }

        if (isAdReady() || adView != null) {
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
            setAdListener(appContext, adLoaderBuilder)
            configureLoader(appContext, adLoaderBuilder)

            // Set after the request has been sent; an exception while building the loader clears
            // it and reports the message.
            setLoading(true)

            AdManager.logMessage(appContext, getAdName() + " load")
        } catch (e: Exception) {
            e.printStackTrace()
            setLoading(false)
            getListener()?.onError(getAdName() + ":" + e.message)
            AdManager.reportError(appContext, e)
        }
    }

    /**
     * Returns true only when the cached view ends up in adLy. A null ctx or no held ad reports
     * onResult(false) and leaves the container unchanged.
     */
    fun showAd(ctx: Context?, adLy: ViewGroup, smallSize: Boolean): Boolean {
        if (ctx == null) {
            getListener()?.onResult(false)
            return false
        }

        val appContext = ctx.applicationContext

        if (nativeAd == null) {
            getListener()?.onResult(false)
            AdManager.logMessage(appContext, getAdName() + ": nativeAd is null")
            return false
        }

        try {
            if (adView == null) {
                // The size is read only when no view is cached. For example, showAd with smallSize
                // true and then with false reuses the small view until destroyAd clears it.
                val layoutId = if (smallSize) getSmallLayoutId() else getLayoutId()
                adView = createNativeView(appContext, layoutId, nativeAd!!)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            getListener()?.onResult(false)
            AdManager.logMessage(appContext, getAdName() + ": show failed " + e.message)
            return false
        }

        if (adView != null) {
            try {
                adLy.removeAllViews()

                // Once adLy is cleared, a view still shown elsewhere keeps that container as its
                // parent. Clearing all of that container's children frees the view, because
                // addView refuses a child that already has a parent.
                val tempParent = adView!!.parent as? ViewGroup
                tempParent?.removeAllViews()

                adLy.addView(adView)

                adView?.visibility = View.VISIBLE

                getListener()?.onResult(true)
                AdManager.logMessage(appContext, getAdName() + ": show success")
                return true
            } catch (e: Exception) {
                getListener()?.onResult(false)
                AdManager.logMessage(appContext, getAdName() + ": show failed " + e.message)
            }
        } else {
            AdManager.logMessage(appContext, getAdName() + ": show failed view is null")
            getListener()?.onResult(false)
        }

        return false
    }

    /**
     * True while an ad is held, whether or not a view has been built for it.
     */
    override fun isAdReady(): Boolean {
        return nativeAd != null
    }

    /**
     * Only starts or skips a load; nothing is shown until showAd is called.
     */
    override fun show(activity: Activity) {
        val appContext = activity.applicationContext
        loadAd(appContext)
    }

    class HierarchyListener : ViewGroup.OnHierarchyChangeListener {
        override fun onChildViewAdded(parent: View, v: View) {
            (v as? ImageView)?.let { imageView ->
                imageView.adjustViewBounds = true
            }
        }

        override fun onChildViewRemoved(parent: View, child: View) {}
    }

    /**
     * Clears the ad, the cached view and the loading flag but does not unparent the view;
     * detachAdView removes it from the screen. The view reference is dropped even if the destroy
     * call throws.
     */
    fun destroyAd(ctx: Context) {
        try {
            if (nativeAd != null) {
                nativeAd?.destroy()
                nativeAd = null
            }
            adView = null
            setLoading(false)
            AdManager.logMessage(ctx, getAdName() + ":destroy")
        } catch (e: Exception) {
            AdManager.reportError(ctx, e)
            setLoading(false)
            adView = null
        }
    }
}
