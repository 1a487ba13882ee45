package app.signin;

import androidx.appcompat.app.AlertDialog;

import app.res.StringRes;
import app.util3.DialogUtils;

class ErrorDialogTask implements Runnable {

    final ResultListener listener;
    final boolean flag;

    ErrorDialogTask(ResultListener listener, boolean flag) {
        this.listener = listener;
        this.flag = flag;
    }

    @Override public void run() {
        if (listener.fragment.progressDialog != null)
            listener.fragment.progressDialog.dismiss();
        if (listener.fragment.isActive()) {
            final AlertDialog dialog = new AlertDialog.Builder(listener.fragment.getActivity())
                    .setTitle(flag ? StringRes.ERROR_TITLE_FLAGGED : StringRes.ERROR_TITLE)
                    .setMessage(flag ? StringRes.ERROR_MESSAGE_FLAGGED : StringRes.ERROR_MESSAGE)
                    .setCancelable(false).setPositiveButton(StringRes.BUTTON_OK, new BackPressOnClickListener(this)).create();
            dialog.setOnShowListener(new ButtonColorOnShowListener(this, dialog));
            DialogUtils.showDialogWithMode(listener.fragment.getActivity(), dialog, true);
        }
    }
}
