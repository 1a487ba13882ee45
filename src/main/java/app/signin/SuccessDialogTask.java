package app.signin;

import androidx.appcompat.app.AlertDialog;

import app.res.StringRes;
import app.util3.DialogUtils;

class SuccessDialogTask implements Runnable {

    final ResultListener listener;
    final boolean flag;

    SuccessDialogTask(ResultListener listener, boolean flag) {
        this.listener = listener;
        this.flag = flag;
    }

    @Override public void run() {
        if (listener.fragment.progressDialog != null)
            listener.fragment.progressDialog.dismiss();
        if (listener.fragment.isActive()) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(listener.fragment.getActivity())
                    .setTitle(flag ? StringRes.SUCCESS_TITLE_FLAGGED : StringRes.SUCCESS_TITLE)
                    .setMessage(flag ? StringRes.SUCCESS_MESSAGE_FLAGGED : StringRes.SUCCESS_MESSAGE)
                    .setPositiveButton(flag ? StringRes.BUTTON_OK : StringRes.BUTTON_CANCEL, new RetryOnClickListener(this));
            DialogUtils.createDialogWithMode(listener.fragment.getActivity(), builder, true);
        }
    }
}
