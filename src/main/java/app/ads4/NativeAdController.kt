/*
 * Loads one native ad through the SDK's AdLoader and renders it into a ViewGroup the caller
 * supplies, using a layout whose child views are found through AdViewIds. loadNativeAd attaches an
 * AdListener and a load handler to a builder and sends the request. onNativeAdLoaded stores the ad
 * and clears the loading flag. populateAdView later wraps the ad in a NativeAdView and swaps that
 * into the container. The nativeAd and adView fields are the shared state: while either is set, no
 * new load starts until destroy clears them. Each click is recorded, and reaching the click limit
 * detaches the view and destroys the ad.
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
import app.ads3.AdDefaults
import app.ads3.AdManager
import app.ads3.AdViewIds
import app.adconfig.verifyAdConfig
import ads.nativeimage.NativeIconLoader
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView

abstract class NativeAdController(layoutId: Int = AdDefaults.defaultLayoutId) : AdBase() {

    /**
     * Holds the ad from the last load. It is null before any load and after destroy, and isAdReady
     * reports exactly this.
     */
    private var nativeAd: NativeAd? = null

    /**
     * Holds the view last built by populateAdView. While it is set, loadNativeAd does nothing.
     */
    private var adView: View? = null
    /**
     * Sets the layout that showInLayout inflates. It can be changed with setLayoutId and defaults
     * to AdDefaults.defaultLayoutId.
     */
    private var layoutId: Int = layoutId

    /**
     * The same instance is passed to NativeIconLoader.populateIcon on every render for the life of
     * this controller.
     */
    private val marker = Any()


    // Value passed to the native ad options builder
    private var adChoicesPlacement = 1


    companion object {

        /**
         * Runs from the forNativeAd handler. It clears loading, stores the ad, notifies the
         * listener and attaches the paid-event reporter.
         */
        private fun onNativeAdLoaded(
            ctx: Context,
            self: NativeAdController,
            ad: NativeAd
        ) {

            AdManager.logMessage(ctx, "${self.adName} onAdLoaded ")

            self.setLoading(false)
            self.nativeAd = ad

            if (ad != null) {
                self.listener?.onAdLoaded(ctx)
            }

            ad.setOnPaidEventListener { adValue ->
                reportAdValue(
                    self,
                    ctx,
                    ad,
                    adValue
                )
            }


        }

        /**
         * The adapter class name is null when the ad has no responseInfo. Events are tagged
         * "NATIVE_CARD".
         */
        private fun reportAdValue(
            self: NativeAdController,
            ctx: Context,
            ad: NativeAd,
            adValue: AdValue
        ) {
            val adUnitId = self.getAdUnitId(ctx)

            val responseInfo = ad.responseInfo
            val adSourceId = responseInfo?.mediationAdapterClassName

            self.trackPaidEvent(
                ctx = ctx,
                adValue = adValue,
                adUnitId = adUnitId,
                adSourceId = adSourceId,
                adFormat = "NATIVE_CARD"
            )
        }


        fun detachAdView(self: NativeAdController) {
            self.removeAdViewFromParent()
        }

    }


    /**
     * Inflates the layout with no parent and wraps it in a NativeAdView. It registers the
     * headline, body, call-to-action and icon views, then fills them. It returns null when the ad
     * has no media content or when any step throws, for example a missing id or a view that is not
     * a TextView; thrown errors are reported first.
     */
    private fun createNativeAdView(
        ctx: Context,
        layout_id: Int,
        ad: NativeAd
    ): View? {

        val applicationContext = ctx.applicationContext

        return try {

            val inflater = LayoutInflater.from(applicationContext)
            val adViewInstance = inflater.inflate(layout_id, null)

            val mediaContent = ad.mediaContent ?: return null

            val nativeAdView = NativeAdView(applicationContext)
            nativeAdView.addView(adViewInstance)

            nativeAdView.headlineView = adViewInstance.findViewById(AdViewIds.headline)
            nativeAdView.bodyView = adViewInstance.findViewById(AdViewIds.body)
            nativeAdView.callToActionView = adViewInstance.findViewById(AdViewIds.callToAction)
            nativeAdView.iconView = adViewInstance.findViewById(AdViewIds.icon)

            val mediaFrame = adViewInstance.findViewById<ImageView>(AdViewIds.image)

            // The layout's ImageView stays hidden; media is shown through the MediaView added to
            // the media container.
            mediaFrame.visibility = View.GONE

            val mediaContainer = adViewInstance.findViewById<LinearLayout>(AdViewIds.mediaContainer)
            mediaContainer.visibility = View.VISIBLE


            val mediaView = MediaView(applicationContext)
             val mediaParams = LinearLayout.LayoutParams(
                 ViewGroup.LayoutParams.MATCH_PARENT,
                 ViewGroup.LayoutParams.WRAP_CONTENT
             )
            mediaView.layoutParams = mediaParams
            mediaContainer.addView(mediaView)

            // Sets adjustViewBounds on any ImageView that the MediaView adds as a child.
            mediaView.setOnHierarchyChangeListener(NativeAdChildListener())

            nativeAdView.mediaView = mediaView
            mediaView.setMediaContent(mediaContent)

            (nativeAdView.headlineView as TextView).text = ad.headline
            (nativeAdView.bodyView as TextView).text = ad.body
            (nativeAdView.callToActionView as TextView).text = ad.callToAction


            NativeIconLoader.populateIcon(
                applicationContext, ad, nativeAdView, marker
            )

            // setNativeAd is called last, after every asset view has been registered and filled.
            nativeAdView.setNativeAd(ad)

            nativeAdView

        } catch (ex: Throwable) {
            AdManager.reportError(applicationContext, ex)
            null
        }
    }


    private fun buildAdOptions(): NativeAdOptions {
        return NativeAdOptions.Builder().apply {
            f(false)
            g(false)
            c(adChoicesPlacement)
            d(2)
        }.build()
    }


    /**
     * Attaches the load handler and options, sends onLoadStarted, then builds the loader and sends
     * the request. The AdListener must already be on the builder, because build happens here.
     */
    private fun configureAdLoader(ctx: Context, adLoader: AdLoader.Builder) {
        val applicationContext = ctx.applicationContext

        adLoader.forNativeAd { ad -> onNativeAdLoaded(applicationContext, this, ad) }

        adLoader.withNativeAdOptions(buildAdOptions())

        val adRequest = AdRequest.Builder()

        // onLoadStarted fires before the request is sent, not when it completes.
        this.listener?.onLoadStarted(applicationContext)

        adLoader.build().loadAd(adRequest.build())

    }


    private fun setAdListener(ctx: Context, adLoader: AdLoader.Builder) {

        // Every callback uses the context passed in, which loadNativeAd supplies as the
        // application context.
        adLoader.withAdListener(object : AdListener() {

            override fun onAdClicked() {
                super.onAdClicked()

                listener?.onAdClicked()
                AdManager.logMessage(ctx, "${adName}::onAdClicked")

                ctx?.let {
                    recordClick(it)

                    // Once this click reaches the limit, the view is removed from its parent and
                    // the ad destroyed, so the ad disappears while it is on screen.
                    if (isClickLimitReached(it)) {
                        detachAdView(this@NativeAdController)
                        destroy(it)
                    }
                }
            }

            override fun onAdClosed() {
                super.onAdClosed()

                listener?.onAdClosed()
                AdManager.logMessage(ctx, "${adName}:onAdClosed")
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)

                // A failed load clears only the loading flag; any stored ad or view stays.
                setLoading(false)

                listener?.onError("${adName}::onAdFailedToLoad errorCode:${loadAdError.code} -> ${loadAdError.message}")
                AdManager.logMessage(
                    ctx,
                    "${adName}::onAdFailedToLoad errorCode:${loadAdError.code} -> ${loadAdError.message}"
                )
            }

            override fun onAdImpression() {
                super.onAdImpression()
                listener?.onAdImpression()
                AdManager.logMessage(ctx, "${adName}::onAdImpression")
            }

            // This callback only logs; the ad itself is stored by the forNativeAd handler.
            override fun onAdLoaded() {
                super.onAdLoaded()
                AdManager.logMessage(ctx, "${adName}::onAdLoaded")
            }

            override fun onAdOpened() {
                super.onAdOpened()
                AdManager.logMessage(ctx, "${adName}::onAdOpened")
            }

        })
    }

    // load a native ad
    fun loadNativeAd(ctx: Context) {

        ctx.verifyAdConfig()

        // Any of these three checks makes the call do nothing: a load in flight, an ad stored, or
        // a view built. destroy clears all three.
        if (loading) return

        if (isAdReady()) return

        if (adView != null) return


        val applicationContext = ctx.applicationContext

        // limits
        if (isClickLimitReached(applicationContext)) {
            handleLoadFailed(applicationContext)
            return
        }

        try {
            val adLoader = AdLoader.Builder(applicationContext, getAdUnitId(applicationContext))
            setAdListener(applicationContext, adLoader)
            // The listener must be attached before configureAdLoader, because that call builds the
            // loader and sends the request.
            configureAdLoader(applicationContext, adLoader)

            setLoading(true)

            AdManager.logMessage(applicationContext, "$adName load")

        } catch (ex: Exception) {
            // If the builder or the load throws, loading is reset and the error goes to onError
            // and reportError.
            ex.printStackTrace()
            setLoading(false)
            listener?.onError("$adName:${ex.message}")

            AdManager.reportError(applicationContext, ex)
        }

    }


    fun setLayoutId(newLayoutId: Int) {
        this.layoutId = newLayoutId
    }

    override fun isAdReady(): Boolean {
        return nativeAd != null
    }

    /**
     * Only starts a load; showInLayout and populateAdView do the rendering.
     */
    override fun show(activity: Activity) {

        val applicationContext = activity.applicationContext

        loadNativeAd(applicationContext)

    }

    fun showInLayout(
        context: Activity?, adLayout: ViewGroup
    ): Boolean {
        return populateAdView(context, adLayout, layoutId)
    }

    /**
     * Only detaches the view from its parent. The adView reference is kept for destroy to clear.
     */
    private fun removeAdViewFromParent() {
        try {

            val currentAdView = adView

            if (currentAdView != null) {

                val existingParent = currentAdView.parent

                // IF IT WAS ATTACHED TO SOMETHING
                (existingParent as ViewGroup?)?.removeView(currentAdView)
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    // Populate the adView with the ad and layout
    fun populateAdView(
        context: Context?,
        adLayout: ViewGroup,
        layoutId: Int
    ): Boolean {

        // With no context or no stored ad, it reports onResult(false) and returns false without
        // touching the container.
        if (context == null) {
            listener?.onResult(false)
            return false
        }


        if (nativeAd == null) {
            listener?.onResult(false)
            return false
        }

        try {

            // The old view is detached and forgotten before a new one is built. Errors in this
            // step are only printed, so rendering still goes ahead.
            val currentAdView = adView
            val currentParent = currentAdView?.parent

            if (currentAdView != null && currentParent != null) {
                (currentParent as ViewGroup).removeView(currentAdView)
            }

            adView = null
        } catch (ex: Exception) {
            ex.printStackTrace()
        }


        try {

            // The non-null assertion holds because of the nativeAd check above.
            adView = createNativeAdView(context, layoutId, this.nativeAd!!)

            // The container is emptied so that the new ad view is its only child.
            adLayout.removeAllViews()

            (adView?.parent as ViewGroup?)?.removeAllViews()

            // A null view from createNativeAdView makes addView throw, so the catch reports
            // onResult(false).
            adLayout.addView(this.adView)
            adView?.visibility = View.VISIBLE

            // -------- NOTIFY AD REQUEST STATUS ----------

            this.listener?.onResult(true)

            return true
        } catch (e: Exception) {

            this.listener?.onResult(false)

            return false
        }
    }

   /**
    * Releases the ad through the SDK and drops the view reference, but does not remove the view
    * from its parent; that is why the click path calls detachAdView first. The catch path forces
    * the same cleared state.
    */
   fun destroy(context: Context?) {
        try {
            if (nativeAd != null) {
                nativeAd?.destroy()
                nativeAd = null
            }

            adView = null
            setLoading(false)

            AdManager.logMessage(context, "$adName:destroy")
        } catch (ex: Throwable) {
            AdManager.reportError(context, ex)
            setLoading(false)
            adView = null
            nativeAd = null
        }
    }

    /**
     * Acts only when a child is added; removals are ignored.
     */
    class NativeAdChildListener internal constructor() : ViewGroup.OnHierarchyChangeListener {
        override fun onChildViewAdded(parent: View, child: View) {
            if (child is ImageView) {
                child.adjustViewBounds = true
            }
        }

        override fun onChildViewRemoved(parent: View, child: View) {
        }
    }

}
