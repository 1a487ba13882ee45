/*
 * Image viewer screen built on BaseImageViewerActivity. It supplies the exit-ad hooks through the
 * TimedInterstitial singleton and provides the per-record menu the base class requests. onCreate
 * sets the navigation bar colour, shows the record, applies the theme setup and runs a signature
 * check. The record menu is a bottom sheet whose options depend on the record's description and
 * label. Each option leads to MediaFileActions, an info dialog or a delete confirmation, and the
 * sheet is dismissed after any tap.
 */
package videodownloader.downloader.videoplayer.activity;

import app.dialogs.MediaFileActions;
import app.media2.DisplayUtils;

import app.ads5.TimedInterstitial;

import app.util3.CommonUtils;
import app.util3.FileShareUtils;

import listeners.AdListener2;

import confirm.ConfirmDialog;

import lockselecttheme.LockSelectThemeSetup;

import security.signature.SignatureGuard;

import android.os.Bundle;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.BaseImageViewerActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.HashMap;

import res.ColorIds;
import res.DrawableIds;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.StringResolver;
import app.res.ViewIds;

public class ViewImgActivity extends BaseImageViewerActivity {
    /**
     * Holds the most recent sheet. A new one replaces it each time showBottomSheet runs, and
     * onMenuOptionClicked dismisses it through this field.
     */
    private BottomSheetDialog bottomSheetDialog;

    /**
     * The view argument is ignored; it exists only to fit the click-listener signature.
     */
    private static void dismissDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Always true, so the base class asks for an exit ad every time.
     */
    @Override
    public boolean shouldShowExitAd() {
        return true;
    }


    @Override
    public void showExitAd(AdListener2 adListener) {
        TimedInterstitial.getInstance().showInterstitial(this, adListener);
    }

    @Override
    public void clearAds() {
        TimedInterstitial.getInstance().clearAds(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any Throwable from setting the bar colour is printed and skipped, so the rest of
        // onCreate still runs.
        try {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, ColorIds.NAVIGATION_BAR_COLOR));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        showRecord();
        LockSelectThemeSetup.apply(this);
        SignatureGuard.verifySignature(this);
    }

    @Override
    public void showRecordMenu(Record item) {
        showBottomSheet(item);
    }

    /**
     * The dismiss at the end runs after every branch, including unknown IDs. Because the field
     * always points to the newest sheet, that is the sheet that owns the tapped view.
     */
    private void onMenuOptionClicked(Record record, View view) {
        if (view.getId() == ViewIds.OPTION_RENAME) {
            MediaFileActions.showRenameRecordDialog(
                    this,
                    record,
                    getString(StringRes.RENAME_RECORD_TITLE),
                    new HashMap<>()
            );
        } else if (view.getId() == ViewIds.OPTION_OPEN_PAGE) {
            MediaFileActions.openInWebViewer(this, record.getLabel());
        } else if (view.getId() == ViewIds.OPTION_INFO) {
            showInfoDialog(record.getFilePath(this));
        } else if (view.getId() == ViewIds.OPTION_DELETE) {
            confirmDeleteRecord(record);
        }
        bottomSheetDialog.dismiss();
    }

    private void showBottomSheet(Record item) {
        try {
            // Cancels a previous sheet that is still showing so two sheets don't stack. Any
            // exception here is printed and ignored.
            if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
                bottomSheetDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        bottomSheetDialog = new BottomSheetDialog(this);
        View sheetContent = View.inflate(this, LayoutRes.BOTTOM_SHEET, null);

        View.OnClickListener menuOptionClickListener = v -> onMenuOptionClicked(item, v);

        // These two options are always hidden on this screen.
        sheetContent.findViewById(ViewIds.OPTION_COPY_LINK).setVisibility(View.GONE);
        sheetContent.findViewById(ViewIds.OPTION_SHOW_LOCATION).setVisibility(View.GONE);

        // Rename is offered only when the description is empty; a description such as "abc" hides
        // it.
        if (TextUtils.isEmpty(item.getDescription())) {
            sheetContent.findViewById(ViewIds.OPTION_RENAME).setOnClickListener(menuOptionClickListener);
        } else {
            sheetContent.findViewById(ViewIds.OPTION_RENAME).setVisibility(View.GONE);
        }

        // Open page needs a non-empty label, because the label is the URL handed to the web
        // viewer.
        if (!TextUtils.isEmpty(item.getLabel())) {
            sheetContent.findViewById(ViewIds.OPTION_OPEN_PAGE).setOnClickListener(menuOptionClickListener);
        } else {
            sheetContent.findViewById(ViewIds.OPTION_OPEN_PAGE).setVisibility(View.GONE);
        }

        sheetContent.findViewById(ViewIds.OPTION_INFO).setOnClickListener(menuOptionClickListener);
        sheetContent.findViewById(ViewIds.OPTION_DELETE).setOnClickListener(menuOptionClickListener);

        TextView titleView = sheetContent.findViewById(ViewIds.SHEET_TITLE);
        titleView.setText(item.getDisplayText());

        bottomSheetDialog.setContentView(sheetContent);

        // After setContentView, the content's parent is the sheet container that carries the
        // BottomSheetBehavior.
        View parentView = (View) sheetContent.getParent();
        BottomSheetBehavior<?> behavior = BottomSheetBehavior.from(parentView);

        // measure(0, 0) passes UNSPECIFIED specs, so the content reports its natural height. That
        // height becomes the peek height, and the sheet is then set to expanded.
        sheetContent.measure(0, 0);
        behavior.setPeekHeight(sheetContent.getMeasuredHeight());
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) parentView.getLayoutParams();
        // The changed gravity only takes effect because the params are set back on the container.
        layoutParams.gravity = 49;
        parentView.setLayoutParams(layoutParams);

        bottomSheetDialog.show();
    }

    /**
     * Builds a bottom-anchored dialog with no dimming, raised 12 dp from the bottom edge. Its
     * width is set only after show().
     */
    private void showInfoDialog(String content) {
        View dialogView = LayoutInflater.from(this).inflate(LayoutRes.INFO_DIALOG, null);
        final AlertDialog infoDialog =
                new AlertDialog.Builder(this).setView(dialogView).create();

        ((TextView) dialogView.findViewById(ViewIds.INFO_TITLE)).setText(getString(StringRes.INFO_TITLE));
        ((TextView) dialogView.findViewById(ViewIds.INFO_BODY)).setText(content);

        dialogView.findViewById(ViewIds.INFO_CLOSE).setOnClickListener(v -> dismissDialog(infoDialog, v));
        dialogView.findViewById(ViewIds.INFO_COPY).setOnClickListener(v -> onCopyClicked(infoDialog, content, v));

        try {
            Window dialogWindow = infoDialog.getWindow();
            dialogWindow.setBackgroundDrawableResource(DrawableIds.DIALOG_BACKGROUND);

            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            layoutParams.gravity = Gravity.BOTTOM;
            // Clears just the dim-behind bit and leaves the other window flags unchanged.
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            layoutParams.y = CommonUtils.dpToPx(12.0F);

            dialogWindow.setAttributes(layoutParams);
            infoDialog.show();

            // Width is the screen width minus 24 dp. If dpToPx(24) returns 72 on a 1080 px screen,
            // the dialog is 1008 px wide. It is applied after show(), once the window is attached.
            int screenWidth = DisplayUtils.INSTANCE.getScreenWidth(this);
            int horizontalMargin = CommonUtils.dpToPx(24.0F);
            dialogWindow.setLayout(
                    screenWidth - horizontalMargin,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
        } catch (Exception e) {
            // An exception before show(), such as a null window, leaves the dialog unshown; the
            // error is only printed.
            e.printStackTrace();
        }
    }

    /**
     * Closes the dialog first, then copies the info text to the clipboard under a resolved label.
     */
    private void onCopyClicked(AlertDialog dialogContainer, String content, View view) {
        dialogContainer.dismiss();
        FileShareUtils.copyToClipboard(
                this,
                StringResolver.resolve(
                        "",
                        ""
                ),
                content
        );
    }

    /**
     * The record is deleted only when the user confirms the dialog.
     */
    private void confirmDeleteRecord(Record record) {
        MediaFileActions.showTwoButtonDialog(
                this,
                "",
                getString(StringRes.DELETE_CONFIRM_MESSAGE),
                getString(StringRes.ACTION_DELETE),
                getString(StringRes.ACTION_CANCEL_DELETE),
                new ConfirmDialog.ActionCallback() {
                    @Override
                    public void onConfirm() {
                        MediaFileActions.deleteRecord(ViewImgActivity.this, record);
                    }
                }
        );
    }

}
