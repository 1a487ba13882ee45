/*
 * Fills the icon slot of a native ad view, using the ad's drawable when one exists and otherwise
 * downloading the icon URI on a new background thread. The download decodes the HTTP response into
 * a bitmap. Icons are scaled to the configured icon width, and other images that are too tall are
 * cropped. The result or a failure goes to an ImageLoadListener on the main thread. A 302 response
 * starts a fresh load for the Location URL. SynchronizedIconListener applies the outcome to the
 * ImageView while holding the caller's lock, either setting the bitmap or hiding the view.
 */
package ads.nativeimage

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import app.ads3.Dimens
import app.report.ErrorReporter
import app.util2.BitmapUtils
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

object NativeIconLoader {

    /**
     * Receives the outcome of one load. Calls made from this object reach it through
     * runOnMainThread, so they arrive on the main thread.
     */
    interface ImageLoadListener {
        fun onBitmapLoaded(bitmap: Bitmap?)
        fun onLoadFailed()
    }

    /**
     * Starts a new thread on every call, including each redirect hop. Results come back only
     * through the listener, never as a return value.
     */
    private fun loadIconAsync(
        context: Context,
        imageUrl: String,
        listener: ImageLoadListener,
        isIcon: Boolean
    ) {
        Thread {
            downloadBitmap(imageUrl, isIcon, context, listener)
        }.start()
    }

    /**
     * Runs on a worker thread and blocks on network I/O. Only HTTP_OK decodes an image, 302
     * follows the redirect, and every other status reports failure.
     */
    private fun downloadBitmap(
        imageUrl: String,
        isIcon: Boolean,
        context: Context,
        listener: ImageLoadListener
    ) {
        var inputStream: InputStream? = null
        try {
            val conn: HttpURLConnection = URL(imageUrl).openConnection() as HttpURLConnection
            // Timeouts are in milliseconds: 10 s to connect and 30 s to read.
            conn.connectTimeout = 10000
            conn.readTimeout = 30000
            conn.requestMethod = "GET"

            when (conn.responseCode) {
                HttpURLConnection.HTTP_OK -> {
                    inputStream = conn.inputStream
                    var bitmap: Bitmap? = BitmapFactory.decodeStream(inputStream)

                    // Rejects undecodable or empty images before the icon branch divides by the
                    // width or the other branch computes a ratio from it.
                    if (bitmap == null || bitmap.isRecycled || bitmap.width == 0 || bitmap.height == 0) {
                        notifyFailure(listener)
                    } else if (isIcon) {
                        // Scale the icon so its width matches the configured icon size
                        val scale = context.resources.getDimension(Dimens.nativeIconSize) / bitmap.width
                        // The same factor is used on both axes, so the aspect ratio is kept. For
                        // example, an icon size of 48 px and a width of 96 px give a scale of 0.5.
                        val scaled = BitmapUtils.scale(bitmap, scale, scale)
                        if (scaled == null || scaled.isRecycled) {
                            notifyFailure(listener)
                        } else {
                            runOnMainThread { deliverBitmap(listener, scaled) }
                        }
                    } else {
                        // Height over width. A 100-wide, 90-high image gives 0.9, which is above
                        // 0.8, so the event is logged and the bitmap is passed to BitmapUtils.crop
                        // with 0.6. Images with a ratio of 0.8 or less go through unchanged.
                        val ratio = bitmap.height.toFloat() / bitmap.width
                        if (ratio > 0.8f) {
                            ErrorReporter.getInstance().log(context, "Bitmap height / weight > 0.8f, do crop")
                            bitmap = BitmapUtils.crop(bitmap, 0.6f)
                        }
                        if (bitmap == null || bitmap.isRecycled) {
                            notifyFailure(listener)
                        } else {
                            // A captured var cannot be smart-cast inside the lambda, so the
                            // checked bitmap is copied into a non-null val first.
                            val bitmap1: Bitmap = bitmap
                            runOnMainThread { deliverCroppedBitmap(listener, bitmap1) }
                        }
                    }
                }

                HttpURLConnection.HTTP_MOVED_TEMP -> {
                    // Only 302 is followed; 301 and other codes fall to the failure branch. A
                    // missing Location, or one equal to the current URL, fails instead of
                    // re-requesting the same address.
                    val redirectUrl = conn.getHeaderField("Location")
                    if (!TextUtils.isEmpty(redirectUrl) && redirectUrl != imageUrl) {
                        loadIconAsync(context, redirectUrl, listener, isIcon)
                    } else {
                        notifyFailure(listener)
                    }
                }

                else -> notifyFailure(listener)
            }

            conn.disconnect()
        } catch (e: Throwable) {
            // Catching Throwable turns any error, such as a malformed URL or a decode failure,
            // into onLoadFailed.
            e.printStackTrace()
            notifyFailure(listener)
        } finally {
            // The finally block releases the stream on both success and failure; an error while
            // closing is only printed.
            try {
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    private fun deliverBitmap(listener: ImageLoadListener?, bitmap: Bitmap) {
        listener?.onBitmapLoaded(bitmap)
    }

    private fun deliverCroppedBitmap(listener: ImageLoadListener?, bitmap: Bitmap) {
        listener?.onBitmapLoaded(bitmap)
    }

    /**
     * Looper.myLooper() is null on a plain worker thread, so the comparison yields false there.
     */
    private fun isMainThread(): Boolean {
        return try {
            Looper.myLooper() == Looper.getMainLooper()
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    private fun notifyFailure(listener: ImageLoadListener?) {
        listener?.let { runOnMainThread { it.onLoadFailed() } }
    }

    /**
     * Runs the action inline when already on the main thread and otherwise posts it to the main
     * looper, so listener callbacks touch views only on the main thread.
     */
    private fun runOnMainThread(action: Runnable) {
        if (isMainThread()) {
            action.run()
        } else {
            Handler(Looper.getMainLooper()).post(action)
        }
    }

    /**
     * lock is passed to SynchronizedIconListener so that later view updates run under the same
     * monitor the caller holds.
     */
    fun populateIcon(context: Context, ad: NativeAd, adView: NativeAdView, lock: Any) {
        val icon = ad.icon
        if (icon != null && adView.iconView is ImageView) {
            val iconView = adView.iconView as ImageView
            if (icon.drawable != null) {
                iconView.setImageDrawable(icon.drawable)
            } else {
                // A download happens only when there is no drawable; an ad without a URI gets its
                // icon view hidden instead.
                val iconUrl = icon.uri?.toString()
                if (iconUrl != null) {
                    loadIconAsync(
                        context,
                        iconUrl!!,
                        SynchronizedIconListener(lock, iconView),
                        true
                    )
                } else {
                    iconView.visibility = View.GONE
                }
            }
        } else {
            (adView.iconView as? ImageView)?.visibility = View.GONE
        }
    }

    /**
     * Wraps each view update in synchronized(lock) and prints, rather than rethrows, any exception
     * the view raises.
     */
    class SynchronizedIconListener(
        private val lock: Any,
        private val view: ImageView
    ) : ImageLoadListener {
        override fun onBitmapLoaded(bitmap: Bitmap?) {
            synchronized(lock) {
                try {
                    view.setImageBitmap(bitmap)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        override fun onLoadFailed() {
            synchronized(lock) {
                try {
                    view.visibility = View.GONE
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
