/*
 * Shows one page of a tutorial hosted by LearnActivity2: the position selects HTML text, or the
 * end view on the last page, and a Lottie animation that plays only while the page is current. The
 * position arrives through setPosition. onCreateView binds the views and fills the text, then
 * onResume starts the animation if the host reports this page as current. The host can call
 * refreshAnimation with a page index to replay the animation on the matching fragment.
 */
package app.downloads;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;

import app.res.AnimationResources;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.StringResolver;
import app.res.ViewIds;

import videodownloader.downloader.videoplayer.activity.LearnActivity2;

public class LessonFragment extends Fragment {
    private LearnActivity2 activity;
    private LottieAnimationView animationView;
    private View endView;
    /**
     * Assigned only by setPosition; 0 to 2 carry lesson text and 3 is the end page.
     */
    private int position;
    private View placeholderView;
    private TextView textView;

    /**
     * Puts the index in the arguments bundle; the position field itself is set through
     * setPosition.
     */
    public static LessonFragment newInstance(int position) {
        LessonFragment lessonFragment = new LessonFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(StringResolver.a("", ""), position);
        lessonFragment.setArguments(bundle);
        return lessonFragment;
    }

    // Picks the animation and its image folder for this page and starts playing it.
    private void loadAnimation() {
        int animation;
        String assetsFolder;
        // Needs both the host and a bound animation view; before onCreateView the view is null and
        // nothing plays.
        if (this.activity != null && this.animationView != null) {
            if (this.position == 0) {
                animation = AnimationResources.lesson_1;
                assetsFolder = StringResolver.a("", "");
            } else if (this.position == 1) {
                animation = AnimationResources.lesson_2;
                assetsFolder = StringResolver.a("", "");
            } else {
                animation = AnimationResources.lesson_3;
                assetsFolder = StringResolver.a("", "");
            }
            this.animationView.setAnimation(animation);
            // The folder tells Lottie where the animation's images live and is set before playback
            // starts.
            this.animationView.setImageAssetsFolder(assetsFolder);
            this.animationView.playAnimation();
        }
    }

    /**
     * Position 3 hides the placeholder and shows the end view; any index outside 0 to 3, or no
     * attached context, changes nothing.
     */
    private void updateText() {
        if (getContext() == null) {
            return;
        }
        if (this.position != 0) {
            if (this.position != 1) {
                if (this.position != 2) {
                    if (this.position == 3) {
                        this.placeholderView.setVisibility(View.GONE);
                        this.endView.setVisibility(View.VISIBLE);
                        return;
                    }
                    return;
                }
                this.textView.setText(Html.fromHtml(getString(StringRes.LEARN_PAGE_3)));
                return;
            }
            this.textView.setText(Html.fromHtml(getString(StringRes.LEARN_PAGE_2)));
            return;
        }
        this.textView.setText(Html.fromHtml(getString(StringRes.LEARN_PAGE_1)));
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(LayoutRes.LESSON, (ViewGroup) null);
        if (getActivity() != null && (getActivity() instanceof LearnActivity2)) {
            this.activity = (LearnActivity2) getActivity();
        }
        this.textView = inflate.findViewById(ViewIds.LESSON_TEXT);
        this.animationView = inflate.findViewById(ViewIds.LESSON_ANIMATION);
        this.placeholderView = inflate.findViewById(ViewIds.LESSON_PLACEHOLDER);
        this.endView = inflate.findViewById(ViewIds.LESSON_END);
        updateText();
        return inflate;
    }

    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        super.onResume();
        // Dereferences the host directly, so it requires a LearnActivity2 host to have been
        // captured in onAttach or onCreateView.
        if (this.position == this.activity.getCurrentPage()) {
            loadAnimation();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof LearnActivity2) {
            this.activity = (LearnActivity2) activity;
        }
    }

    public void refreshAnimation(int page) {
        // For example, refreshAnimation(1) replays only on the fragment at position 1, and does
        // nothing before its view exists.
        if (this.animationView == null || this.position != page) {
            return;
        }
        loadAnimation();
    }

    /**
     * Must be called before onCreateView and onResume, both of which read the position.
     */
    public void setPosition(int position) {
        this.position = position;
    }
}
