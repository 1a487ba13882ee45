package app.signin;

import android.content.DialogInterface;

class RetryOnClickListener implements DialogInterface.OnClickListener {

    private final SuccessDialogTask task;

    RetryOnClickListener(SuccessDialogTask task) {
        this.task = task;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        if (!task.flag) task.listener.fragment.startAuthFlow(true);
    }
}
