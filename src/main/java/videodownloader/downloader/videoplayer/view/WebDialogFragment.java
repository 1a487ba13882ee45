/*
 * Dialog fragment that attaches itself through newInstance, can apply a window animation style
 * when it starts, and notifies an optional listener after dismissal. setWindowAnimated must be
 * called before onStart for the animation to apply. The listener fires after the superclass has
 * handled the dismiss.
 */
package videodownloader.downloader.videoplayer.view;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentManager;

import app.res.StyleIds2;

import app.model2.RecordActionListener;

public class WebDialogFragment extends RecordActionListener {
    DismissListener dismissListener;
    private boolean windowAnimated;

    public interface DismissListener {
        void onDismiss();
    }

    public static WebDialogFragment newInstance(FragmentManager fragmentManager) {
        WebDialogFragment dialogFragment = new WebDialogFragment();
        dialogFragment.attach(fragmentManager);
        return dialogFragment;
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    public boolean isWindowAnimated() {
        return windowAnimated;
    }

    public void setWindowAnimated(boolean animated) {
        this.windowAnimated = animated;
    }

    @Override
    public void onStart() {
        try {
            super.onStart();
            // Errors from the super call, or from a missing dialog or window, are printed rather
            // than thrown.
            if (this.windowAnimated) {
                requireDialog().getWindow().setWindowAnimations(StyleIds2.dialog_animation);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // The listener is optional; without one, dismissal only runs the superclass.
        if (this.dismissListener != null) {
            this.dismissListener.onDismiss();
        }
    }
}
