/*
 * Alert dialog that cannot be cancelled, with a custom layout whose progress bar can be updated
 * after creation.
 */
package app.promo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;

public class ProgressDialog2 extends AlertDialog {

    private ProgressBar progressBar;

    public ProgressDialog2(final Context context) {
        super(context);
    }

    /**
     * Logs any exception from dismiss() instead of letting it reach the caller.
     */
    public void dismissSafely() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setProgress(int progress) {
        // Before onCreate has run, the bar is null and the value is dropped rather than kept for
        // later.
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = View.inflate(getContext(), LayoutRes.PROGRESS_DIALOG, null);
        setContentView(v);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(StringIds.DIALOG_BACKGROUND);
        }
        progressBar = v.findViewById(ViewIds.PROGRESS_BAR);
        // Neither the back key nor a touch outside closes it; only a call to dismiss does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
