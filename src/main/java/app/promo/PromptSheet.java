/*
 * Shows a bottom sheet with three buttons that each just cancel it. The sheet is expanded to its
 * measured height, pinned to the top of the screen, and uses a custom window animation.
 */
package app.promo;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.res.LayoutRes;
import app.res.ViewIds;

import app.common.StyleRes;

public class PromptSheet {

    public void show(Context context) {
        final BottomSheetDialog sheet = new BottomSheetDialog(context);
        View view = LayoutInflater.from(context).inflate(LayoutRes.PROMPT_SHEET, null);
        
        // All three buttons behave the same way, and none of them records which one was pressed.
        view.findViewById(ViewIds.BUTTON_FIRST).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheet.cancel();
            }
        });
        view.findViewById(ViewIds.BUTTON_SECOND).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheet.cancel();
            }
        });
        view.findViewById(ViewIds.BUTTON_THIRD).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheet.cancel();
            }
        });
        
        
        sheet.setContentView(view);
        View parent = (View) view.getParent();
        BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
        // Zero specs mean unspecified, so the measured height is the content's natural height. It
        // is used as the peek height so the sheet opens fully.
        view.measure(0, 0);
        behavior.setPeekHeight(view.getMeasuredHeight());
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        // The sheet's parent is laid out by a CoordinatorLayout, so its params can be cast and
        // given top, centered gravity.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        parent.setLayoutParams(params);
        try {
            // The animation is set on the window before show(). A null window or a failed show is
            // caught and only logged.
            sheet.getWindow().getAttributes().windowAnimations = StyleRes.SHEET_ANIMATION;
            sheet.show();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}
