/*
 * Shows one page of a four-page tutorial in a view pager: the page index picks a title, an
 * illustration and a button label, or on the last page swaps the main content for an end view. The
 * index and pager are handed in through setup before the view is built, and onCreateView then
 * binds the views and fills in the page number, content and indicator dots. A close click finishes
 * the host activity and reports which page was showing. A next click moves the pager forward, or
 * on its final item finishes and reports completion. The pager is fetched lazily from the host
 * activity when none was supplied.
 */
package app.downloads;

import android.app.Activity;
import android.os.Bundle;
import android.supprot.design.widgit.view.MyViewPager;
import android.supprot.design.widgit.view.ScalingImageView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import app.res.DimenIds;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.StringResolver;
import app.res.ViewIds;
import app.util3.EventReporter;


import videodownloader.downloader.videoplayer.activity.LearnActivity;

public class LearnPageFragment extends Fragment implements View.OnClickListener {
    private LearnActivity activity;
    private View endContent;
    /**
     * One indicator dot per page; updateDots walks this array by its length, so it must match the
     * four dot views bound in onCreateView.
     */
    private ImageView[] imageViews = new ImageView[4];
    private View mainContent;
    private TextView nextButton;
    private TextView pageNumber;
    /**
     * Zero-based page index, assigned only by setup; 0 to 2 are content pages and 3 is the end
     * page.
     */
    private int position;
    private ScalingImageView scalingImageView;
    private TextView titleText;
    /**
     * Cached pager; when null, getViewPager falls back to the host activity's pager.
     */
    private MyViewPager viewPager;

    /**
     * Stores the index in the arguments bundle under the resolved key; the position field itself
     * is assigned through setup.
     */
    public static LearnPageFragment newInstance(int position) {
        LearnPageFragment learnPageFragment = new LearnPageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(StringResolver.a("", ""), position);
        learnPageFragment.setArguments(bundle);
        return learnPageFragment;
    }

    /**
     * Needs an attached context for getString and Glide.with, so it does nothing otherwise. For
     * example, position 2 fails the 0 and 1 tests and loads the third text and image with the next
     * label.
     */
    private void updateContent() {
        if (getContext() == null) {
            return;
        }
        if (this.position != 0) {
            if (this.position != 1) {
                if (this.position != 2) {
                    if (this.position == 3) {
                        // The end page hides the main content, shows the end view and relabels the
                        // button as done.
                        this.mainContent.setVisibility(View.GONE);
                        this.endContent.setVisibility(View.VISIBLE);
                        this.nextButton.setText(getString(StringRes.DONE_LABEL));
                        return;
                    }
                    // Indices outside 0 to 3 leave the views as inflated.
                    return;
                }
                this.titleText.setText(Html.fromHtml(getString(StringRes.LEARN_PAGE_3)));
                // dontAnimate skips Glide's transition, so the picture appears without a fade.
                Glide.with(getContext()).load(DimenIds.learnImage3).dontAnimate().into(this.scalingImageView);
                this.nextButton.setText(getString(StringRes.NEXT_LABEL));
                return;
            }
            this.titleText.setText(Html.fromHtml(getString(StringRes.LEARN_PAGE_2)));
            Glide.with(getContext()).load(DimenIds.learnImage2).dontAnimate().into(this.scalingImageView);
            this.nextButton.setText(getString(StringRes.NEXT_LABEL));
            return;
        }
        this.titleText.setText(Html.fromHtml(getString(StringRes.LEARN_PAGE_1)));
        Glide.with(getContext()).load(DimenIds.learnImage1).dontAnimate().into(this.scalingImageView);
        this.nextButton.setText(getString(StringRes.NEXT_LABEL));
    }

    // Highlights the indicator dot of the current page.
    private void updateDots() {
        int i = 0;
        while (true) {
            ImageView[] imageViewArr = this.imageViews;
            if (i >= imageViewArr.length) {
                return;
            }
            // With position 1, dot 1 gets the selected image and dots 0, 2 and 3 the unselected
            // one; a position outside 0 to 3 leaves every dot unselected.
            if (i == this.position) {
                imageViewArr[i].setImageResource(DimenIds.dotSelected);
            } else {
                imageViewArr[i].setImageResource(DimenIds.dotUnselected);
            }
            i++;
        }
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(LayoutRes.LEARN_PAGE, (ViewGroup) null);
        // The host is also captured in onAttach; repeating it here covers a host taken only at
        // view creation.
        if (getActivity() != null && (getActivity() instanceof LearnActivity)) {
            this.activity = (LearnActivity) getActivity();
        }
        this.pageNumber = inflate.findViewById(ViewIds.LEARN_PAGE_NUMBER);
        this.titleText = inflate.findViewById(ViewIds.LEARN_PAGE_TITLE);
        this.scalingImageView = inflate.findViewById(ViewIds.LEARN_PAGE_IMAGE);
        this.imageViews[0] = inflate.findViewById(ViewIds.LEARN_DOT_1);
        this.imageViews[1] = inflate.findViewById(ViewIds.LEARN_DOT_2);
        this.imageViews[2] = inflate.findViewById(ViewIds.LEARN_DOT_3);
        this.imageViews[3] = inflate.findViewById(ViewIds.LEARN_DOT_4);
        this.mainContent = inflate.findViewById(ViewIds.LEARN_MAIN_CONTENT);
        this.endContent = inflate.findViewById(ViewIds.LEARN_END_CONTENT);
        this.nextButton = inflate.findViewById(ViewIds.LEARN_NEXT);
        inflate.findViewById(ViewIds.LEARN_CLOSE).setOnClickListener(this);
        this.nextButton.setOnClickListener(this);
        // Shown one-based, so position 0 displays 1.
        this.pageNumber.setText("" + (this.position + 1));
        updateContent();
        updateDots();
        return inflate;
    }

    public MyViewPager getViewPager() {
        LearnActivity learnActivity;
        // Fetched from the host only when nothing is cached and the host is known; the result can
        // still be null.
        if (this.viewPager == null && (learnActivity = this.activity) != null) {
            this.viewPager = learnActivity.viewPager;
        }
        return this.viewPager;
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof LearnActivity) {
            this.activity = (LearnActivity) activity;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ViewIds.LEARN_CLOSE) {
            // finish only schedules closing, so getActivity still returns the host for the report
            // below.
            getActivity().finish();
            // The label embeds the pager's current item plus one, so item 2 reports page 3.
            String pageLabel = StringResolver.a("", "") + (getViewPager().getCurrentItem() + 1) + StringResolver.a("", "");
            EventReporter.sendDirect(getActivity(), StringResolver.a("", ""), pageLabel);
        } else if (view.getId() == ViewIds.LEARN_NEXT) {
            // On the last page the button closes the screen, otherwise it moves to the next page.
            if (getViewPager().getCurrentItem() == getViewPager().getAdapter().getCount() - 1) {
                // Reached when the current item is the adapter's last, for example item 3 of 4, so
                // next acts as done.
                getActivity().finish();
                EventReporter.sendDirect(getActivity(), StringResolver.a("", ""), StringResolver.a("", ""));
                return;
            }
            // Otherwise advances by one with smooth scrolling, for example from item 1 to item 2.
            getViewPager().setCurrentItem(getViewPager().getCurrentItem() + 1, true);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Keeps this instance across configuration changes, so the position and pager set by setup
        // survive.
        setRetainInstance(true);
    }

    /**
     * Must run before onCreateView, which reads the position to fill the page.
     */
    public void setup(int position, MyViewPager myViewPager) {
        this.position = position;
        this.viewPager = myViewPager;
    }
}
