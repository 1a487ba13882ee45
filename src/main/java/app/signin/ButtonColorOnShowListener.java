package app.signin;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.res.StringIds;

class ButtonColorOnShowListener implements DialogInterface.OnShowListener {

    final ErrorDialogTask task;
    private final AlertDialog dialog;

    ButtonColorOnShowListener(ErrorDialogTask task, AlertDialog dialog) {
        this.task = task;
        this.dialog = dialog;
    }

    @Override public void onShow(DialogInterface dialogInterface) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(task.listener.fragment.getResources().getColor(StringIds.BUTTON_POSITIVE_COLOR));
    }
}
