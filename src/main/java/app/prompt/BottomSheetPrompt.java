/*
 * Base class for the prompt sheets. Subclasses supply the labels, icon, positive action and a hook
 * for closes without a positive click. show() inflates the prompt layout, fills it from those
 * methods, wires the two buttons and the cancel and dismiss listeners, then pins the sheet
 * top-centre and fully expanded. A static flag shared by every subclass stops a second sheet from
 * opening while one is visible. Subclasses override show() to add their own gating and then call
 * super.show().
 */
package app.prompt;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.resources.AnimRes;
import app.resources.LayoutRes;
import app.resources.ViewIds;
import app.util3.AndroidUtils;

public abstract class BottomSheetPrompt {

    /**
     * Static, so one visible sheet blocks all prompt types. It is set only after dialog.show()
     * returns, and it is cleared by both buttons and by the cancel and dismiss listeners.
     */
    private static boolean sSheetShowing;
    /**
     * Set by the positive click and read by the dismiss listener. Nothing in this class resets it,
     * so a reused instance keeps it true.
     */
    private boolean ratedPositively;

    public abstract String getPositiveLabel(Context context);

    public abstract CharSequence getMessage(Context context);

    public abstract int getIconResId();

    public abstract String getTitle(Context context);

    public abstract void onNotRated(Context context);

    public abstract void runPositiveAction(Context context);

    private void onPositiveClicked(Context context, BottomSheetDialog sheetDialog, View view) {
        // Must be set before cancel(). Cancelling runs the dismiss listener, which would otherwise
        // call onNotRated right after a positive click.
        ratedPositively = true;
        runPositiveAction(context);
        sheetDialog.cancel();
        sSheetShowing = false;
    }

    private static void onLaterClicked(BottomSheetDialog sheetDialog, View view) {
        sheetDialog.cancel();
        sSheetShowing = false;
    }

    private static void onCancelled(DialogInterface dialogInterface) {
        sSheetShowing = false;
    }

    /**
     * Runs on every way the sheet closes (positive, later, back or outside tap). onNotRated is
     * called for all of them except the positive button.
     */
    private void onDismissed(Context context, DialogInterface dialogInterface) {
        sSheetShowing = false;
        if (!ratedPositively) {
            onNotRated(context);
        }
    }

    public boolean show(final Context context) {
        // Returns false without building anything while any prompt's sheet is showing.
        if (sSheetShowing) {
            return false;
        }
        BottomSheetDialog sheetDialog = new BottomSheetDialog(context);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View promptView = layoutInflater.inflate(LayoutRes.promptLayout, null);

        ((ImageView)promptView.findViewById(ViewIds.iconView)).setImageResource(getIconResId());
        ((TextView)promptView.findViewById(ViewIds.titleView)).setText(getTitle(context));
        if (AndroidUtils.isFlagEnabled(context)) {
            ((TextView)promptView.findViewById(ViewIds.titleView)).setTextColor(Color.WHITE);
        }
        ((TextView)promptView.findViewById(ViewIds.messageView)).setText(getMessage(context));

        Button positiveButton = promptView.findViewById(ViewIds.positiveButton);
        positiveButton.setText(getPositiveLabel(context));
        positiveButton.setOnClickListener(view -> {
            BottomSheetPrompt.this.onPositiveClicked(context, sheetDialog, view);
        });

        promptView.findViewById(ViewIds.laterButton).setOnClickListener(view -> {
            BottomSheetPrompt.onLaterClicked(sheetDialog, view);
        });

        sheetDialog.setOnCancelListener(dialogInterface -> {
            BottomSheetPrompt.onCancelled(dialogInterface);
        });
        sheetDialog.setOnDismissListener(dialogInterface -> {
            BottomSheetPrompt.this.onDismissed(context, dialogInterface);
        });

        sheetDialog.setContentView(promptView);
        View parent = (View)promptView.getParent();
        BottomSheetBehavior sheetBehavior = BottomSheetBehavior.from(parent);
        // measure(0, 0) passes UNSPECIFIED for both sides, so the measured height is the content's
        // full natural height. Using it as the peek height shows the whole prompt.
        promptView.measure(0, 0);
        sheetBehavior.setPeekHeight(promptView.getMeasuredHeight());
        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams)parent.getLayoutParams();
        // 49 is Gravity.TOP (48) combined with Gravity.CENTER_HORIZONTAL (1), so the sheet sits at
        // the top centre.
        layoutParams.gravity = 49;
        parent.setLayoutParams(layoutParams);

        // Any Throwable from setting the animation or showing leaves the flag false and returns
        // false. Subclasses then skip their settings updates.
        try {
            sheetDialog.getWindow().getAttributes().windowAnimations = AnimRes.windowAnimation;
            sheetDialog.show();
            sSheetShowing = true;
            return true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            sSheetShowing = false;
            return false;
        }
    }
}
