package app.signin;

import android.content.DialogInterface;

class BackPressOnClickListener implements DialogInterface.OnClickListener {

    private final ErrorDialogTask task;

    BackPressOnClickListener(ErrorDialogTask task) {
        this.task = task;
    }

    @Override public void onClick(DialogInterface dialogInterface, int i) {
        if (!task.listener.fragment.isResumedFlag())
            task.listener.fragment.getActivity().onBackPressed();
    }
}
