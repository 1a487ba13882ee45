/*
 * Shows a bottom-sheet star rating prompt and sends the chosen score to a RateListener and, for a
 * top score, to the Play Store. FACTORY.create builds the dialog and runs initialize, which sets
 * the content view, binds the views and wires the clicks before show is called. A star tap goes
 * through onStarClicked to applyScore, which redraws the stars, logo and texts and then calls
 * refreshState to stop the intro effects and update the footer and submit button. The score field
 * and the rippleDone flag are shared between the click handlers and the animation callbacks
 * started from bindViews.
 */
package app.rate.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.tool360.rate.widget.StarRippleView
import callback.RateListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import design.DesignIds
import rate.DrawableRes
import rate.IdRes
import rate.LayoutRes
import rate.RateConfig
import rate.StringRes
import rate.StyleRes

/**
 * Bottom-sheet dialog that asks the user to rate the app with one to five stars.
 *
 * A score of 5 opens the Play Store; lower scores are reported as feedback.
 * On load the glows pop in one after another, then the ripple plays.
 */
class RateDialog(
    private val activity: Activity,
    private val rateConfig: RateConfig?,
    private val rateListener: RateListener
) : BottomSheetDialog(activity, StyleRes.rateDialog) {

    // ── View references ──────────────────────────────────────────────────────

    private var logoImage: AppCompatImageView? = null
    /**
     * These text views are bound in bindViews and stay null if an id is missing from the layout;
     * every use is a safe call, so a missing view just skips its update.
     */
    private var titleText: AppCompatTextView? = null
    private var subtitleText: AppCompatTextView? = null
    private var messageText: AppCompatTextView? = null

    /**
     * Stars one to five in order; the click listener on star N passes N to onStarClicked.
     */
    private var starView1: AppCompatImageView? = null
    private var starView2: AppCompatImageView? = null
    private var starView3: AppCompatImageView? = null
    private var starView4: AppCompatImageView? = null
    private var starView5: AppCompatImageView? = null

    /**
     * footerView is removed for a score of 5 and shown otherwise; feedbackPanel turns invisible,
     * keeping its space, only at score 5.
     */
    private var footerView: View? = null
    private var feedbackPanel: View? = null

    private var submitButton: AppCompatTextView? = null
    private var rippleView: StarRippleView? = null

    /**
     * Glow images that the intro animation scales in one after another.
     */
    private var glow1: AppCompatImageView? = null
    private var glow2: AppCompatImageView? = null
    private var glow3: AppCompatImageView? = null
    private var glow4: AppCompatImageView? = null
    private var glow5: AppCompatImageView? = null

    // ── State ────────────────────────────────────────────────────────────────

    private var score: Int = 0

    /** Set once the ripple has finished or a score was chosen; stops the glow animation. */
    private var rippleDone: Boolean = false

    // ── Animators ────────────────────────────────────────────────────────────

    private var pulseDownAnimator: ObjectAnimator? = null
    /**
     * Both pulse animators are created once in setupPulseAnimators and reused for every logo swap;
     * they stay null when the layout has no logo, and then swapImageAfterPulse changes nothing.
     */
    private var pulseUpAnimator: ObjectAnimator? = null
    /**
     * Holds only the glows that were found, in order 1 to 5, so all of them can be hidden in one
     * loop.
     */
    private val glowViews: ArrayList<AppCompatImageView> = ArrayList()

    // ── API ──────────────────────────────────────────────────────────────────

    fun initialize() {
        // Order matters: dialog flags and listeners are set first, then the layout is inflated,
        // and only after that can bindViews find its views; binding earlier would leave every
        // reference null.
        configureDialog()
        setContentView(getLayoutId())
        bindViews()
    }

    /**
     * Exceptions from the base dismiss are printed and not rethrown, so callers such as onSubmit
     * never see them.
     */
    override fun dismiss() {
        try {
            super.dismiss()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun show() {
        // Showing is skipped when the host activity is finishing or destroyed.
        if (activity.isFinishing || activity.isDestroyed) return
        super.show()
        try {
            // The sheet is looked up after super.show and forced fully open, so the whole rating
            // layout is visible without dragging.
            val bottomSheet = findViewById<FrameLayout>(DesignIds.bottomSheet)
            if (bottomSheet != null) {
                BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_EXPANDED
            }
            rateListener.logEvent("AppRate_new", "Show", "")
        } catch (err: Error) {
            rateListener.logError(err)
            err.printStackTrace()
        } catch (ex: Exception) {
            rateListener.logError(ex)
            ex.printStackTrace()
        }
    }

    // ── Factory ──────────────────────────────────────────────────────────────

    companion object FACTORY {
        /**
         * Returns a dialog that has already run initialize, so callers only need to call show.
         */
        fun create(activity: Activity, rateConfig: RateConfig?, rateListener: RateListener): RateDialog {
            val dialog = RateDialog(activity, rateConfig, rateListener)
            dialog.initialize()
            return dialog
        }
    }

    // ── Setup ────────────────────────────────────────────────────────────────

    private fun getLayoutId(): Int = LayoutRes.rateDialog

    private fun configureDialog() {
        // Back press and outside taps cancel the dialog; cancelling also dismisses it, so a cancel
        // reaches both onCancel and onDismiss on the listener.
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        setOnCancelListener { di -> onCancel(di) }
        setOnDismissListener { di -> onDismiss(di) }
    }

    private fun onCancel(dialogInterface: DialogInterface?) {
        rateListener.onCancel()
        rateListener.logEvent("AppRate_new", "Show", "cancel")
    }

    private fun onDismiss(dialogInterface: DialogInterface?) {
        rateListener.onDismiss()
    }

    private fun bindViews() {
        logoImage     = findViewById(IdRes.logo)
        titleText     = findViewById(IdRes.title)
        subtitleText  = findViewById(IdRes.subtitle)
        messageText   = findViewById(IdRes.message)
        footerView    = findViewById(IdRes.footer)

        starView1 = findViewById(IdRes.star1)
        starView2 = findViewById(IdRes.star2)
        starView3 = findViewById(IdRes.star3)
        starView4 = findViewById(IdRes.star4)
        starView5 = findViewById(IdRes.star5)

        feedbackPanel = findViewById(IdRes.feedback)
        submitButton  = findViewById(IdRes.submit)

        glow1 = findViewById(IdRes.glow1)
        glow2 = findViewById(IdRes.glow2)
        glow3 = findViewById(IdRes.glow3)
        glow4 = findViewById(IdRes.glow4)
        glow5 = findViewById(IdRes.glow5)

        rippleView    = findViewById(IdRes.ripple)

        // ── Initial state ─────────────────────────────────────────────────────
        var customTitle = rateConfig?.customTitle() ?: ""
        // Uses the configured custom title when it is non-empty, otherwise fills the app name into
        // the shareDialogTitle format; with a null config both parts fall back to an empty string.
        titleText?.text = if (customTitle.isEmpty()) {
            String.format(activity.getString(StringRes.shareDialogTitle), rateConfig?.appName() ?: "")
        } else {
            customTitle
        }

        // build glow list
        glow1?.let { glowViews.add(it) }
        glow2?.let { glowViews.add(it) }
        glow3?.let { glowViews.add(it) }
        glow4?.let { glowViews.add(it) }
        glow5?.let { glowViews.add(it) }

        // Submit stays disabled until refreshState sees a non-zero score.
        submitButton?.isEnabled = false

        // ── Click listeners ───────────────────────────────────────────────────
        starView1?.setOnClickListener { onStarClicked(1, it) }
        starView2?.setOnClickListener { onStarClicked(2, it) }
        starView3?.setOnClickListener { onStarClicked(3, it) }
        starView4?.setOnClickListener { onStarClicked(4, it) }
        starView5?.setOnClickListener { onStarClicked(5, it) }
        submitButton?.setOnClickListener { onSubmit(it) }

        // Pulse animators
        logoImage?.let { setupPulseAnimators(it) }

        // Start intro animations after a short delay (let layout settle)
        Handler().postDelayed({ startIntroAnimations() }, 500)
    }

    // ── Score handling ───────────────────────────────────────────────────────

    private fun onStarClicked(starIndex: Int, v: View) {
        // Tapping the star equal to the current score lowers the score by one: at score 3 a tap on
        // star 3 gives 2, and at score 1 a tap on star 1 resets to 0. Any other star sets the
        // score to its own index.
        if (score == starIndex) {
            applyScore(starIndex - 1)
        } else {
            applyScore(starIndex)
            // Star 5 opens the store at once when the config allows it, without dismissing the
            // dialog; applyScore has already set score to 5, so onStore and the log receive 5.
            // With a null config only the submit button can open the store.
            if (starIndex == 5 && rateConfig != null) {
                if (rateConfig.canOpenStore()) {
                    openPlayStore(activity)
                    rateListener.onStore(score)
                    rateListener.logEvent("AppRate_new", "Like", "Review:$score")
                }
            }
        }
    }

    private fun onSubmit(v: View) {
        // Taps with no score are ignored; refreshState also disables the button at 0.
        if (score <= 0) return
        // Dismissal is requested before reporting; at score 5 this path opens the store without
        // checking canOpenStore.
        dismiss()
        if (score == 5) {
            openPlayStore(activity)
            rateListener.onStore(score)
            rateListener.logEvent("AppRate_new", "Like", "Review:$score")
        } else {
            rateListener.onFeedback(score)
            rateListener.logEvent("AppRate_new", "UnLike", "Review:$score")
        }
    }

    // ── Stage transitions ────────────────────────────────────────────────────

    private fun makeStarFilled(v: AppCompatImageView?) {
        v?.setImageResource(DrawableRes.starFilled)
    }

    private fun makeStarEmpty(v: AppCompatImageView?) {
        // The fifth star has its own empty drawable; the check compares the reference against
        // starView5.
        val drawable = if (v == starView5) DrawableRes.starEmptyLast else DrawableRes.starEmpty
        v?.setImageResource(drawable)
    }

    /**
     * Each branch sets all five stars so the filled count equals value, swaps the logo to the
     * matching score image after a pulse, and sets the title and subtitle. Values outside 0 to 5
     * match no branch but are still stored and still run refreshState; onStarClicked only passes 0
     * to 5.
     */
    private fun applyScore(value: Int) {
        score = value
        when (value) {

            // ── Reset to initial state ──────────────────────────────────────
            0 -> {
                makeStarEmpty(starView1)
                makeStarEmpty(starView2)
                makeStarEmpty(starView3)
                makeStarEmpty(starView4)
                makeStarEmpty(starView5)
                logoImage?.let { swapImageAfterPulse(it, DrawableRes.logoScore0) }

                // Rebuilds the same title as bindViews, so clearing the score brings back the
                // opening text.
                var customTitle = rateConfig?.customTitle() ?: ""
                titleText?.text = if (customTitle.isEmpty()) {
                    String.format(activity.getString(StringRes.shareDialogTitle), rateConfig?.appName() ?: "")
                } else {
                    customTitle
                }
                subtitleText?.setText(StringRes.subtitleNoScore)
                feedbackPanel?.visibility = View.VISIBLE
            }

            // ── 1 star ──────────────────────────────────────────────────────
            1 -> {
                makeStarFilled(starView1)
                makeStarEmpty(starView2)
                makeStarEmpty(starView3)
                makeStarEmpty(starView4)
                makeStarEmpty(starView5)
                logoImage?.let { swapImageAfterPulse(it, DrawableRes.logoScore1) }
                titleText?.setText(StringRes.titleLowScore)
                subtitleText?.setText(StringRes.subtitleLowScore)
                feedbackPanel?.visibility = View.VISIBLE
            }

            // ── 2 stars ─────────────────────────────────────────────────────
            2 -> {
                makeStarFilled(starView1)
                makeStarFilled(starView2)
                makeStarEmpty(starView3)
                makeStarEmpty(starView4)
                makeStarEmpty(starView5)
                logoImage?.let { swapImageAfterPulse(it, DrawableRes.logoScore2) }
                titleText?.setText(StringRes.titleLowScore)
                subtitleText?.setText(StringRes.subtitleLowScore)
                feedbackPanel?.visibility = View.VISIBLE
            }

            // ── 3 stars ─────────────────────────────────────────────────────
            3 -> {
                makeStarFilled(starView1)
                makeStarFilled(starView2)
                makeStarFilled(starView3)
                makeStarEmpty(starView4)
                makeStarEmpty(starView5)
                logoImage?.let { swapImageAfterPulse(it, DrawableRes.logoScore3) }
                titleText?.setText(StringRes.titleScore3)
                subtitleText?.setText(StringRes.subtitleScore3)
                feedbackPanel?.visibility = View.VISIBLE
            }

            // ── 4 stars ─────────────────────────────────────────────────────
            4 -> {
                makeStarFilled(starView1)
                makeStarFilled(starView2)
                makeStarFilled(starView3)
                makeStarFilled(starView4)
                makeStarEmpty(starView5)
                logoImage?.let { swapImageAfterPulse(it, DrawableRes.logoScore4) }
                titleText?.setText(StringRes.titleScore4)
                subtitleText?.setText(StringRes.subtitleScore4)
                feedbackPanel?.visibility = View.VISIBLE
            }

            // ── 5 stars ─────────────────────────────────────────────────────
            5 -> {
                makeStarFilled(starView1)
                makeStarFilled(starView2)
                makeStarFilled(starView3)
                makeStarFilled(starView4)
                makeStarFilled(starView5)
                logoImage?.let { swapImageAfterPulse(it, DrawableRes.logoScore5) }
                titleText?.setText(StringRes.titleScore5)
                subtitleText?.setText(StringRes.subtitleScore5)
                // Invisible rather than gone, so the panel keeps its space in the layout.
                feedbackPanel?.visibility = View.INVISIBLE
            }
        }

        // Runs after every score change, including a reset to 0.
        refreshState()
    }

    private fun refreshState() {
        // Once a score is chosen the intro ripple and glows stop
        rippleDone = true
        rippleView?.stop()
        for (it in glowViews) {
            if (it.visibility != View.INVISIBLE) it.visibility = View.INVISIBLE
        }

        // The footer is removed from the layout at 5 and shown for 0 to 4.
        if (score == 5) {
            footerView?.visibility = View.GONE
        } else {
            footerView?.visibility = View.VISIBLE
        }

        submitButton?.isEnabled = score != 0
        // The label switches to the rate text only at 5, matching onSubmit, which opens the store
        // only for 5.
        submitButton?.setText(if (score == 5) StringRes.buttonRate else StringRes.buttonSubmit)
    }

    // ── Intro animations ──────────────────────────────────────────────────────

    /**
     * Pops the glows in one after another; each one starts the next when it
     * passes its peak scale. After the last one the ripple plays and the glows hide.
     */
    private fun startIntroAnimations() {
        // Keyframes 0.4, 1.4, 1.0 make each glow overshoot full size and settle at 1.0. The four
        // clones are taken before any listener is added, so they share the duration and
        // interpolator but get their own listeners.
        val starAnim1 = ValueAnimator.ofFloat(0.4f, 1.4f, 1.0f)
        starAnim1.interpolator = DecelerateInterpolator()
        starAnim1.duration = 500
        val starAnim2 = starAnim1.clone()
        val starAnim3 = starAnim1.clone()
        val starAnim4 = starAnim1.clone()
        val starAnim5 = starAnim1.clone()

        // Each update hands the next animator to updateGlow, which starts it near the peak, so the
        // glows overlap rather than run back to back.
        starAnim1.addUpdateListener { updateGlow(glow1, starAnim2, it) }
        starAnim2.addUpdateListener { updateGlow(glow2, starAnim3, it) }
        starAnim3.addUpdateListener { updateGlow(glow3, starAnim4, it) }
        starAnim4.addUpdateListener { updateGlow(glow4, starAnim5, it) }
        starAnim5.addUpdateListener { updateGlow(glow5, null, it) }
        // This listener runs only when starAnim5 ends; an animator paused by pauseAndHideGlows
        // does not reach its end.
        starAnim5.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                rippleView?.startAnimation(object : StarRippleView.AnimationEndListener {
                    override fun onFinished() {
                        // After one play the ripple view is gone; later score changes only call
                        // stop on it.
                        rippleView?.visibility = View.GONE
                        rippleDone = true
                    }
                })
                for (glow in glowViews) {
                    // Glows 1 to 4 hide at once. glow5, whose animator has just ended, stays
                    // visible for another 500 ms before it hides.
                    if (glow != glow5) {
                        glow.visibility = View.INVISIBLE
                        continue
                    }
                    Handler().postDelayed({ glow.visibility = View.INVISIBLE }, 500)
                }
            }
        })
        starAnim1.start()
    }

    /** Shows and scales [glow]; starts [nextAnimator] once the peak scale is passed. */
    private fun updateGlow(glow: AppCompatImageView?, nextAnimator: ValueAnimator?, animator: ValueAnimator) {
        // Visibility is set only when it differs, so later frames do not set it again.
        if (glow?.visibility != View.VISIBLE) {
            glow?.visibility = View.VISIBLE
        }
        val scale = animator.animatedValue as Float
        glow?.scaleX = scale
        glow?.scaleY = scale
        // start is called on every frame above 1.35. With these keyframes that covers interpolated
        // fractions from about 0.475 (rising, 0.4 + 2 × 0.475 = 1.35) to about 0.5625 (falling,
        // 1.4 − 0.8 × 0.0625 = 1.35), so several frames may call it. For glow5 there is no next
        // animator.
        if (scale > 1.35f) {
            nextAnimator?.start()
        }
        // Runs on every frame, so a score chosen mid-intro stops the current animator on its next
        // frame.
        pauseAndHideGlows(animator)
    }

    private fun pauseAndHideGlows(animator: ValueAnimator) {
        // Before rippleDone is set this does nothing; afterwards each update pauses the animator
        // that produced it and hides every glow.
        if (!rippleDone) return
        animator.pause()
        for (it in glowViews) {
            if (it.visibility != View.INVISIBLE) it.visibility = View.INVISIBLE
        }
    }

    // ── Pulse animators ───────────────────────────────────────────────────────

    /** Creates the fade-out and fade-in animators used to pulse the image view. */
    private fun setupPulseAnimators(imgView: AppCompatImageView) {
        // Alpha drops from 1.0 to 0.4 and rises back, 100 ms each way, so a logo swap takes about
        // 200 ms.
        pulseDownAnimator = ObjectAnimator.ofFloat(imgView, "alpha", 1.0f, 0.4f).apply {
            duration = 100
            interpolator = LinearInterpolator()
        }
        pulseUpAnimator = ObjectAnimator.ofFloat(imgView, "alpha", 0.4f, 1.0f).apply {
            duration = 100
            interpolator = LinearInterpolator()
        }
    }

    private fun swapImageAfterPulse(imgView: AppCompatImageView, drawableRes: Int) {
        // The drawable is set when the fade-out ends, while the logo is dimmest, and then the
        // fade-in starts.
        pulseDownAnimator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                imgView.setImageResource(drawableRes)
                pulseUpAnimator?.start()
            }
        })
        pulseDownAnimator?.start()
    }

    // ── Play Store ────────────────────────────────────────────────────────────

    private fun openPlayStore(context: Context) {
        // The store URL is built from the context's package name, so it points at this app's own
        // listing.
        val uri = "https://play.google.com/store/apps/details?id=${context.packageName}"
        try {
            val playIntent = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).apply {
                // The first attempt is limited to the Play Store app package. If starting it
                // throws, for example because no matching activity exists, the same URL is opened
                // with any handler that accepts it.
                setPackage("com.android.vending")
            }
            context.startActivity(playIntent)
        } catch (ex: Exception) {
            ex.printStackTrace()
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).apply {
                    // NEW_TASK lets the fallback start from any context; exceptions from both
                    // attempts are only printed.
                    setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            } catch (ex2: Exception) {
                ex2.printStackTrace()
            }
        }
    }

}
