package app.signin;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    // Set once the instance state is saved or the fragment stops; cleared again on start and resume.
    private boolean resumed = false;
    private boolean detached;

    private void onPausedHook() {
    }

    @Override public void onDetach() {
        detached = true;
        super.onDetach();
    }

    @Override public void onResume() {
        resumed = false;
        super.onResume();
        onPausedHook();
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        resumed = true;
        super.onSaveInstanceState(outState);
    }

    @Override public void onStart() {
        super.onStart();
        resumed = false;
    }

    @Override public void onStop() {
        resumed = true;
        super.onStop();
    }

    protected boolean isResumedFlag() {
        return resumed;
    }

    public boolean isActive() {
        return !detached && getActivity() != null && !getActivity().isFinishing();
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        detached = false;
    }
}
