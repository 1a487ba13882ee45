package app.signin;

import app.util.RemoteRequester;

class ResultListener implements RemoteRequester.ResultCallback {

    final EmailSignInFragment fragment;

    ResultListener(EmailSignInFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onError(boolean flagged) {
        if (fragment.isActive())
            fragment.getActivity().runOnUiThread(new SuccessDialogTask(this, flagged));
    }

    @Override public void onSuccess(boolean flagged) {
        if (fragment.isActive())
            fragment.getActivity().runOnUiThread(new ErrorDialogTask(this, flagged));
    }
}
