/*
 * Shows at most one overlay dialog until the shown flag is cleared, and routes its buttons to an
 * OverlayAction. showOverlay sets shown, builds a dimmed WebDialogFragment whose view binder calls
 * setupOverlayView, shows it, and reports an event for the type. A failed show clears shown and
 * returns false. setupOverlayView chooses one of two button layouts from the auto-download
 * setting, fills the icon and message by type, and loads a rewarded ad into container, which
 * refreshOverlay can reload later. Both buttons hide the overlay first; the primary one confirms
 * and the secondary one dismisses.
 */
package app.promo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.ads5.AdLoaderReward;
import app.dialogs.MediaFileActions;
import app.res.DimenIds;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.StringResolver;
import app.res.ViewIds;
import app.util3.AppSettings;
import app.util3.EventReporter;

import app.overlay.OverlayType;
import app.report.ErrorReporter;

import videodownloader.downloader.videoplayer.view.WebDialogFragment;

public class OverlayManager {

    private static OverlayManager instance;
    /**
     * The last created fragment. It is kept after hiding, so isOverlayShowing checks its state
     * rather than null.
     */
    private WebDialogFragment overlayFragment;
    /**
     * Ad container from the last bound view; refreshOverlay reloads into it while the overlay is
     * showing.
     */
    private LinearLayout container;
    /**
     * Blocks showOverlay from showing again until hideOverlay, reset or a failed show clears it.
     */
    private boolean shown;

    private OverlayManager() {
        // singleton
    }

    public static OverlayManager getInstance() {
        if (instance == null) {
            instance = new OverlayManager();
        }
        return instance;
    }

    /**
     * Lets the next showOverlay run even if the flag was left set, for example after the dialog
     * closed without hideOverlay.
     */
    public void reset() {
        shown = false;
    }

    public void hideOverlay() {
        if (isOverlayShowing()) {
            overlayFragment.hideView();
            shown = false;
        }
    }

    public boolean isOverlayShowing() {
        // Counts as showing when the fragment is either added or visible.
        return overlayFragment != null && (overlayFragment.isAdded() || overlayFragment.isVisible());
    }

    public synchronized boolean showOverlay(final FragmentActivity activity, final OverlayType type, OverlayAction action) {
        // Returns true without showing anything when an overlay was already shown or the activity
        // is finishing, so true does not mean a new overlay appeared.
        if (shown || activity.isFinishing()) return true;
        // Set before show() so that a repeated call made while showing is refused.
        shown = true;
        overlayFragment = WebDialogFragment.newInstance(activity.getSupportFragmentManager());
        overlayFragment.setLayoutRes(LayoutRes.OVERLAY);
        overlayFragment.setDimAmount(0.4f);
        // setupOverlayView reads overlayFragment to reach its dialog, so the field is assigned
        // before the binder is set.
        overlayFragment.setViewBinder(view -> setupOverlayView(activity, type, action, view));
        try {
            overlayFragment.show();
            switch(type){
                case TYPE_A:
                    EventReporter.sendEvent(activity, StringResolver.resolve("", ""), StringResolver.resolve("", ""));
                    break;
                case TYPE_D:
                    EventReporter.sendEvent(activity, StringResolver.resolve("", ""), StringResolver.resolve("", ""));
                    break;
                case TYPE_B:
                    EventReporter.sendEvent(activity, StringResolver.resolve("", ""), StringResolver.resolve("", ""));
                    break;
                case TYPE_C:
                    EventReporter.sendEvent(activity, StringResolver.resolve("", ""), StringResolver.resolve("", ""));
                    break;
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(activity, e);
            shown = false;
            return false;
        }
    }

    public void refreshOverlay(Activity activity) {
        if (container != null && isOverlayShowing()) {
            AdLoaderReward.getInstance().loadInto(activity, container);
        }
    }

    private void setupOverlayView(final FragmentActivity activity, final OverlayType type, final OverlayAction action, View view) {
        try {
            // Hides navigation in the overlay window; a missing dialog or window is only logged.
            overlayFragment.getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } catch (final Throwable e) {
            e.printStackTrace();
        }

        ViewGroup primaryLayout = view.findViewById(ViewIds.PRIMARY_LAYOUT);
        ViewGroup primaryButton = view.findViewById(ViewIds.PRIMARY_BUTTON);
        ViewGroup secondaryButton = view.findViewById(ViewIds.SECONDARY_BUTTON);
        ViewGroup secondaryLayout = view.findViewById(ViewIds.SECONDARY_LAYOUT);
        TextView primaryLabel = view.findViewById(ViewIds.PRIMARY_LABEL);
        TextView secondaryLabel = view.findViewById(ViewIds.SECONDARY_LABEL);
        ImageView icon = view.findViewById(ViewIds.ICON);
        TextView message = view.findViewById(ViewIds.OVERLAY_MESSAGE);

        // With auto-download on, the secondary layout shows instead of the primary one.
        if (AppSettings.getInstance(activity).isAutoDownload()) {
            secondaryLayout.setVisibility(View.VISIBLE);
            primaryLayout.setVisibility(View.GONE);
        } else {
            secondaryLayout.setVisibility(View.GONE);
            primaryLayout.setVisibility(View.VISIBLE);
        }

        switch (type) {
            case TYPE_A:
                icon.setImageResource(DimenIds.ICON_A);
                message.setText(activity.getString(StringRes.LABEL_A));
                break;
            case TYPE_D:
                icon.setImageResource(DimenIds.ICON_D);
                message.setText(activity.getString(StringRes.LABEL_D));
                break;
            case TYPE_B:
                icon.setImageResource(DimenIds.ICON_B);
                message.setText(activity.getString(StringRes.LABEL_B));
                break;
            case TYPE_C:
                icon.setImageResource(DimenIds.ICON_C);
                message.setText(activity.getString(StringRes.LABEL_C));
                break;
        }

        primaryButton.setOnClickListener(v -> onOverlayAction(action, type, activity, v));
        // Tapping a label forwards the click to its button group, so the whole row acts as one
        // button.
        primaryLabel.setOnClickListener(v -> clickGroup(primaryButton, v));
        secondaryButton.setOnClickListener(v -> onOverlayDismiss(action, v));
        secondaryLabel.setOnClickListener(v -> clickGroupSecondary(secondaryButton, v));

        container = view.findViewById(ViewIds.CONTAINER);
        // The container gets the background resource when the app is the default handler or
        // auto-download is on.
        if (MediaFileActions.isDefaultHandler(activity) || AppSettings.getInstance(activity).isAutoDownload()) {
            container.setBackgroundResource(DimenIds.BACKGROUND);
        }
        // The close view is given no listener, so tapping it runs nothing from this class.
        view.findViewById(ViewIds.OVERLAY_CLOSE).setOnClickListener(null);
        AdLoaderReward.getInstance().loadInto(activity, container);
    }

    private void onOverlayAction(OverlayAction action, final OverlayType type, final FragmentActivity activity, View v) {
        // Hides the overlay before calling the action, so onConfirm runs with the overlay already
        // hidden.
        hideOverlay();
        if (action != null) action.onConfirm();
        switch (type) {
            case TYPE_A:
                EventReporter.sendEvent(activity, StringResolver.resolve("", ""), StringResolver.resolve("", ""));
                break;
            case TYPE_D:
                EventReporter.sendEvent(activity, StringResolver.resolve("", ""), StringResolver.resolve("", ""));
                break;
            case TYPE_B:
                EventReporter.sendEvent(activity, StringResolver.resolve("", ""), StringResolver.resolve("", ""));
                break;
            case TYPE_C:
                EventReporter.sendEvent(activity, StringResolver.resolve("", ""), StringResolver.resolve("", ""));
                break;
        }
    }

    private static void clickGroup(ViewGroup viewGroup, View v) {
        viewGroup.performClick();
    }

    private void onOverlayDismiss(OverlayAction action, View v) {
        // Dismiss path: hides the overlay, then calls onShown, which does nothing unless a
        // subclass overrides it.
        hideOverlay();
        if (action != null) action.onShown();
    }

    private static void clickGroupSecondary(ViewGroup viewGroup, View v) {
        viewGroup.performClick();
    }

    /**
     * onConfirm must be implemented; onShown is optional and empty by default.
     */
    public static abstract class OverlayAction {

        public abstract void onConfirm();

        public void onShown() {
        }

    }

}
