/*
 * Presents a bottom-sheet rating dialog with five stars and a submit control. The constructor
 * inflates the layout and wires listeners; tapping a star calls setRating, which stores the value,
 * draws stars 1 through n as filled and the rest as empty, and hides the extra icons. Submitting
 * opens UserFeedbackActivity, closes the sheet and reports an event that includes the current
 * rating. show skips finishing or destroyed activities, expands the sheet fully and reports that
 * it was shown; both show and dismiss catch exceptions and only print them.
 */
package app.promo

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import app.design.DesignIds
import app.ratingres.DrawableRes
import app.ratingres.StyleRes
import app.res.LayoutRes
import app.res.StringResolver
import app.res.ViewIds
import app.util3.EventReporter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import videodownloader.downloader.videoplayer.activity.UserFeedbackActivity

class RatingDialog(private val activity: FragmentActivity) : BottomSheetDialog(activity, StyleRes.theme) {

    /**
     * Any star or icon view is null if the layout lacks its id; every use goes through a safe
     * call.
     */
    private var star1: AppCompatImageView? = null
    private var star2: AppCompatImageView? = null
    private var star3: AppCompatImageView? = null
    private var star4: AppCompatImageView? = null
    private var star5: AppCompatImageView? = null
    private var submitText: AppCompatTextView? = null
    private var extraIcon1: AppCompatImageView? = null
    private var extraIcon2: AppCompatImageView? = null
    private var extraIcon3: AppCompatImageView? = null
    private var extraIcon4: AppCompatImageView? = null
    private var extraIcon5: AppCompatImageView? = null

    /**
     * Current rating, 0 for none up to 5; it is 0 until a star is tapped.
     */
    private var rating = 0
    private var iconsHidden = false

    /**
     * Holds only the extra icons that were found, so hideExtraIcons never meets a null entry.
     */
    private val extraIcons: ArrayList<AppCompatImageView> =
        ArrayList()

    /**
     * Runs at construction, so the content view and listeners exist before show().
     */
    init {
        this.initViews()
    }

    private fun initViews() {
        // Taps outside the sheet do not close it.
        this.setCanceledOnTouchOutside(false)
        this.setContentView(LayoutRes.rating)
        this.star1 = this.findViewById(ViewIds.star1Id)
        this.star2 = this.findViewById(ViewIds.star2Id)
        this.star3 = this.findViewById(ViewIds.star3Id)
        this.star4 = this.findViewById(ViewIds.star4Id)
        this.star5 = this.findViewById(ViewIds.star5Id)
        this.submitText = this.findViewById(ViewIds.submitTextId)
        this.extraIcon1 = this.findViewById(ViewIds.extraIcon1Id)
        this.extraIcon2 = this.findViewById(ViewIds.extraIcon2Id)
        this.extraIcon3 = this.findViewById(ViewIds.extraIcon3Id)
        this.extraIcon4 = this.findViewById(ViewIds.extraIcon4Id)
        this.extraIcon5 = this.findViewById(ViewIds.extraIcon5Id)
        this.extraIcon1?.let { extraIcons.add(it) }
        this.extraIcon2?.let { extraIcons.add(it) }
        this.extraIcon3?.let { extraIcons.add(it) }
        this.extraIcon4?.let { extraIcons.add(it) }
        this.extraIcon5?.let { extraIcons.add(it) }

        this.star1?.setOnClickListener { v: View -> toggleStar1(this, v) }
        this.star2?.setOnClickListener { v: View -> toggleStar2(this, v) }
        this.star3?.setOnClickListener { v: View -> toggleStar3(this, v) }
        this.star4?.setOnClickListener { v: View -> toggleStar4(this, v) }
        this.star5?.setOnClickListener { v: View -> toggleStar5(this, v) }
        this.submitText?.setOnClickListener { v: View -> sendFeedback(this, v) }
    }

    /**
     * Tapping the star equal to the current rating lowers it by one, otherwise the rating jumps to
     * that star: at rating 1 a tap on star 1 clears it to 0. toggleStar2 to toggleStar5 follow the
     * same rule.
     */
    private fun toggleStar1(view: RatingDialog, v: View) {
        if (view.rating == 1) {
            view.setRating(0)
        } else {
            view.setRating(1)
        }
    }

    private fun toggleStar2(view: RatingDialog, v: View) {
        if (view.rating == 2) {
            view.setRating(1)
        } else {
            view.setRating(2)
        }
    }

    private fun toggleStar3(view: RatingDialog, v: View) {
        if (view.rating == 3) {
            view.setRating(2)
        } else {
            view.setRating(3)
        }
    }

    /**
     * At rating 4 a tap here gives 3; at rating 2 it gives 4.
     */
    private fun toggleStar4(view: RatingDialog, v: View) {
        if (view.rating == 4) {
            view.setRating(3)
        } else {
            view.setRating(4)
        }
    }

    private fun toggleStar5(view: RatingDialog, v: View) {
        if (view.rating == 5) {
            view.setRating(4)
        } else {
            view.setRating(5)
        }
    }

    private fun sendFeedback(view: RatingDialog, v: View) {
        // Starts the feedback screen before closing the sheet; dismiss is the override below, so a
        // failure while closing still lets the event be sent.
        view.activity.startActivity(Intent(view.activity, UserFeedbackActivity::class.java))
        this.dismiss()

        // The action is a resolved string, then the rating as decimal digits, then another
        // resolved string; a rating of 0 is sent if no star was tapped.
        EventReporter.sendDirect(
            view.activity,
            StringResolver.decrypt("", ""),
            "${StringResolver.decrypt("", "")}${view.rating}${StringResolver.decrypt("", "")}"
        )
    }

    private fun setRating(selectedRating: Int) {
        this.rating = selectedRating

        // Values outside 0 to 5 match no branch: the rating is still stored and the icons still
        // hidden, but no star image changes.
        when (selectedRating) {
            0 -> {
                this.star1?.let { emptyStar(it) }
                this.star2?.let { emptyStar(it) }
                this.star3?.let { emptyStar(it) }
                this.star4?.let { emptyStar(it) }
                this.star5?.let { emptyStar(it) }
            }
            1 -> {
                this.star1?.let { fillStar(it) }
                this.star2?.let { emptyStar(it) }
                this.star3?.let { emptyStar(it) }
                this.star4?.let { emptyStar(it) }
                this.star5?.let { emptyStar(it) }
            }
            2 -> {
                this.star1?.let { fillStar(it) }
                this.star2?.let { fillStar(it) }
                this.star3?.let { emptyStar(it) }
                this.star4?.let { emptyStar(it) }
                this.star5?.let { emptyStar(it) }
            }
            3 -> {
                this.star1?.let { fillStar(it) }
                this.star2?.let { fillStar(it) }
                this.star3?.let { fillStar(it) }
                this.star4?.let { emptyStar(it) }
                this.star5?.let { emptyStar(it) }
            }
            4 -> {
                this.star1?.let { fillStar(it) }
                this.star2?.let { fillStar(it) }
                this.star3?.let { fillStar(it) }
                this.star4?.let { fillStar(it) }
                this.star5?.let { emptyStar(it) }
            }
            5 -> {
                this.star1?.let { fillStar(it) }
                this.star2?.let { fillStar(it) }
                this.star3?.let { fillStar(it) }
                this.star4?.let { fillStar(it) }
                this.star5?.let { fillStar(it) }
            }
        }

        // Runs after every rating change, including clearing back to 0.
        this.hideExtraIcons()
    }

    private fun fillStar(star: AppCompatImageView) {
        star.setImageResource(DrawableRes.starFilled)
    }

    private fun emptyStar(star: AppCompatImageView) {
        star.setImageResource(DrawableRes.starEmpty)
    }

    /**
     * Sets iconsHidden and makes each extra icon INVISIBLE, which keeps its space in the layout
     * unlike GONE; icons that are already INVISIBLE are left untouched.
     */
    private fun hideExtraIcons() {
        this.iconsHidden = true
        val it = this.extraIcons.iterator()
        while (it.hasNext()) {
            val icon = it.next()
            if (icon.visibility != View.INVISIBLE) {
                icon.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Exceptions from closing the sheet are printed instead of thrown to the caller.
     */
    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun show() {
        try {
            // Returns without showing or reporting when the activity is going away.
            if (activity.isFinishing || activity.isDestroyed) {
                return
            }
            super.show()
            // Looks up the sheet container by its design id after super.show() and forces it
            // expanded, so the whole content is visible at once instead of a partial height; if
            // the id is not found the sheet keeps its default state.
            val bottomSheet = this.findViewById<FrameLayout>(DesignIds.bottomSheet)
            if (bottomSheet != null) {
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED)
            }

            // Reported only after the sheet was shown without an exception.
            EventReporter.sendDirect(this.activity, StringResolver.decrypt("", ""), StringResolver.decrypt("", ""))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
