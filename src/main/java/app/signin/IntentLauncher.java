/*
 * A fragment reads its mode from its arguments, inflates the lock layout and routes the button
 * press. In mode 0 the typed key must equal the stored key to open the record list. In other modes
 * any non-empty key moves on to the e-mail step, carrying that key. The forgot link shows only in
 * mode 0 and opens the e-mail page with the stored key. Every screen change goes through the host
 * activity's showFragment.
 */
package app.signin;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import app.res.StringRes;
import app.util3.AppSettings2;
import lockbase.HostActivity;
import videodownloader.downloader.videoplayer.R;

/**
 * The vault's lock page. Mode 0: the key opens the private list (forgotten, it goes to the recovery e-mail);
 * modes 1 and 2: a new key is chosen, then the recovery e-mail for it.
 */
public class IntentLauncher extends Fragment {
    /**
     * Set both here and in the arguments; onCreateView prefers the arguments and falls back to
     * this field.
     */
    private int mode;

    public static IntentLauncher newInstance(int mode) {
        IntentLauncher fragment = new IntentLauncher();
        fragment.mode = mode;
        // The arguments bundle survives the system recreating the fragment, where the field would
        // reset to 0.
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            mode = getArguments().getInt("mode", mode);
        }
        View view = inflater.inflate(R.layout.fragment_lock, container, false);
        EditText key = view.findViewById(R.id.lock_field);
        // The stored key is read from the region setting once per view creation, so a later change
        // needs a new view.
        String stored = AppSettings2.getInstance(getContext()).getRegion();
        view.findViewById(R.id.lock_forgot).setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.lock_forgot).setOnClickListener(v ->
                HostActivity.showFragment(getParentFragmentManager(), EmailSignInFragment.newInstance(0, stored), true));
        view.findViewById(R.id.lock_button).setOnClickListener(v -> {
            String typed = key.getText().toString();
            // Typed text is never null, and TextUtils.equals matches null only with null, so a
            // missing stored key never unlocks.
            if (mode == 0 && TextUtils.equals(typed, stored)) {
                HostActivity.showFragment(getParentFragmentManager(), RecordListFragment.newInstance(0), false);
            } else if (mode != 0 && !TextUtils.isEmpty(typed)) {
                HostActivity.showFragment(getParentFragmentManager(), EmailSignInFragment.newInstance(mode, typed), true);
            } else {
                // Also reached in mode 1 or 2 when the field is empty.
                key.setError(getString(StringRes.ERROR_MISMATCH));
            }
        });
        return view;
    }
}
