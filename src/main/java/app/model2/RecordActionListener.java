/*
 * A reusable dialog fragment that is configured through setters before show(). It remembers the
 * fragment manager to show on, inflates the chosen layout without a title bar, and hands the view
 * to the Binder. On start it applies outside-touch cancelling and the dim amount. Plain settings
 * survive recreation through the saved-state bundle, but the Binder cannot, so a recreated dialog
 * that had one dismisses itself.
 */
package app.model2;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * The base of the app's layout dialogs: attached to a fragment manager, it shows a layout, lets a
 * binder fill it in, and dims what is behind by the given amount.
 */
public class RecordActionListener extends DialogFragment {
    private FragmentManager fragmentManager;
    private int layoutRes;
    /**
     * A value of -1 means the window keeps its own dim; onStart applies only values of 0 or more.
     */
    private float dimAmount = -1;
    private boolean cancelableOutside = true;
    private Binder binder;

    public interface Binder {
        void bind(View view);
    }

    public static RecordActionListener newInstance(FragmentManager fragmentManager) {
        RecordActionListener dialog = new RecordActionListener();
        dialog.attach(fragmentManager);
        return dialog;
    }

    public void attach(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public void setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
    }

    public void setCancelableOutside(boolean cancelableOutside) {
        this.cancelableOutside = cancelableOutside;
    }

    public void setViewBinder(Binder binder) {
        this.binder = binder;
    }

    /**
     * Needs attach() or newInstance() to have run first. The tag is the runtime class's simple
     * name, so each subclass gets its own tag.
     */
    public void show() {
        show(fragmentManager, getClass().getSimpleName());
    }

    public void hideView() {
        // Only an added fragment is dismissed. Allowing state loss lets the call go through even
        // after the host has saved its state.
        if (isAdded()) dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a first creation the values set through the setters are kept; only a recreation reads
        // them back from the bundle.
        if (savedInstanceState == null) return;
        layoutRes = savedInstanceState.getInt("layoutRes", layoutRes);
        dimAmount = savedInstanceState.getFloat("dimAmount", dimAmount);
        cancelableOutside = savedInstanceState.getBoolean("cancelableOutside", cancelableOutside);
        // The Binder lives only in memory and is null after recreation, so a dialog that had one
        // closes instead of showing its layout unfilled.
        if (binder == null && savedInstanceState.getBoolean("hasBinder")) dismissAllowingStateLoss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("layoutRes", layoutRes);
        outState.putFloat("dimAmount", dimAmount);
        outState.putBoolean("cancelableOutside", cancelableOutside);
        outState.putBoolean("hasBinder", binder != null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        // The title feature must be requested before the dialog's content is set, which is why
        // this happens here, before the view is returned.
        if (dialog != null) dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(layoutRes, container, false);
        if (binder != null) binder.bind(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Without a dialog, as when the fragment is used as an embedded view, there is no window
        // to style.
        if (dialog == null || dialog.getWindow() == null) return;
        dialog.setCanceledOnTouchOutside(cancelableOutside);
        if (dimAmount >= 0) dialog.getWindow().setDimAmount(dimAmount);
    }
}
