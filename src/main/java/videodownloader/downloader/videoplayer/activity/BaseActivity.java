/*
 * Base activity that styles the window, turns event-bus events into UI, and handles storage
 * permission results. A download event arriving on the main thread becomes a custom snackbar
 * showing the record's file name and a status icon. Tapping the snackbar's action lowers one of
 * two stored counters, opens the record through MediaFileActions, and may report an event. A
 * permission result for request code 12 or 13 either runs the pending callback held by
 * PermissionHelper or, on denial, shows a rationale dialog or a bottom sheet whose button starts a
 * system intent. The public static pendingRefresh flag is consumed by the next onResume of any
 * subclass.
 */
package videodownloader.downloader.videoplayer.activity;

import app.promo.PromptHelper;
import app.promo.PromptSheet;
import app.promo.RecordPopup;

import events.PopupEvent;
import events.SettingsEvent;

import org.greenrobot.eventbus.Subscribe;

import app.dialogs.MediaFileActions;
import app.dialogs.PermissionHelper;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.app.AppBaseActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;

import org.greenrobot.eventbus.ThreadMode;

import app.res.DimenIds;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.StringRes;
import app.res.StringResolver;
import app.res.ViewIds;

import app.util3.AppSettings;
import app.util3.AppSettings2;
import app.util3.EventReporter;

import app.report.ErrorReporter;

import messages.MessageRes;

import app.util3.Messages.DownloadEvent;

import ui.MessageDialog;

public class BaseActivity extends AppBaseActivity {
    /**
     * Any code can set this flag; the next onResume of any BaseActivity clears it and shows
     * PromptHelper once.
     */
    public static boolean pendingRefresh;

    /**
     * Runs when the sheet's action button is tapped. cancel() comes first and also fires the
     * cancel listener set in showPermissionSheet. Then an intent is started from resolved strings
     * plus this package name: the alternate path puts the name in an extra, and the default path
     * appends it to a URI string. Only the default path catches failures, so a failure to start
     * there is only logged.
     */
    private void handleSheetAction(final BottomSheetDialog dialog, boolean alternate, View view) {
        dialog.cancel();
        if (alternate) {
            Intent intent = new Intent();
            intent.setAction(StringResolver.decode("", ""));
            intent.putExtra(StringResolver.decode("", ""), getPackageName());
            startActivity(intent);
        } else {
            try {
                Intent intent2 = new Intent(StringResolver.decode("", ""), Uri.parse(StringResolver.decode("", "") + getPackageName()));
                startActivity(intent2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cancel listener for the sheet. Only the alternate sheet (request code 13) runs
     * PermissionHelper's pending callback, so cancelling it by any route continues the pending
     * action; the default sheet does nothing here.
     */
    private static void onSheetDismissed(boolean alternate, DialogInterface dialog) {
        if (PermissionHelper.getPendingCallback() != null && alternate) {
            PermissionHelper.getPendingCallback().onGranted();
        }
    }

    /**
     * Events without a record are ignored, and nothing is shown while the app is not in the
     * foreground or the content view is missing. Any exception while building the snackbar is
     * logged, reported and shown to the user as an error message dialog.
     */
    private void showRecordSnackbar(DownloadEvent downloadEvent) {
        if (downloadEvent != null && downloadEvent.record != null) {
            try {
                if (AppBaseActivity.inForeground) {
                    View rootView = findViewById(android.R.id.content);
                    if (rootView == null) {
                        return;
                    }
                    View snackContent = LayoutInflater.from(this).inflate(LayoutRes.snackbar_record, null);
                    ImageView ivThumbnail = snackContent.findViewById(ViewIds.snackbar_icon);
                    TextView tvAction = snackContent.findViewById(ViewIds.snackbar_action);
                    TextView tvTitle = snackContent.findViewById(ViewIds.snackbar_title);
                    TextView tvIntro = snackContent.findViewById(ViewIds.snackbar_message);
                    tvTitle.setText(downloadEvent.record.getFileName());
                    tvIntro.setText(StringRes.record_intro);
                    // Status 2 takes a different label resource from every other status.
                    tvAction.setText(downloadEvent.record.getStatus() == 2 ? MessageRes.action_label_alt : StringRes.action_label);
                    tvAction.setOnClickListener(view -> onSnackbarActionClicked(downloadEvent, view));
                    // Statuses 2, 3, 4, 6 and 7 each map to their own icon; any other status gets
                    // the default icon.
                    switch (downloadEvent.record.getStatus()) {
                        case 6:
                            ivThumbnail.setImageResource(DimenIds.ic_status_6);
                            break;
                        case 7:
                            ivThumbnail.setImageResource(DimenIds.ic_status_7);
                            break;
                        case 2:
                            ivThumbnail.setImageResource(DimenIds.ic_status_2);
                            break;
                        case 4:
                            ivThumbnail.setImageResource(DimenIds.ic_status_4);
                            break;
                        case 3:
                            ivThumbnail.setImageResource(DimenIds.ic_status_3);
                            break;
                        default:
                            ivThumbnail.setImageResource(DimenIds.ic_status_default);
                            break;
                    }

                    // The text is empty because the snackbar layout's own children are removed
                    // below and replaced by the inflated custom view.
                    Snackbar snackbar = Snackbar.make(rootView, "", 0);
                    Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
                    layout.setBackgroundColor(ContextCompat.getColor(this, StringIds.snackbar_background));
                    int inset = (int) getResources().getDimension(dimens.DimenIds.snackbar_padding);
                    // Only horizontal padding is applied; vertical padding is zeroed so the custom
                    // content sets the height.
                    layout.setPadding(inset, 0, inset, 0);
                    layout.removeAllViews();
                    layout.addView(snackContent);
                    snackbar.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                ErrorReporter.getInstance().report(this, e);
                MessageDialog.create(this, getString(StringRes.record_error), null, getResources().getColor(StringIds.dialog_color), 1, false, true).show();
            }
        }
    }

    /**
     * The alternate flag swaps the icon and text of the inflated permission layout. sheetView and
     * sheetView2 refer to the same inflated view, so every listener and the content apply to one
     * view.
     */
    private void showPermissionSheet(final boolean alternate) {
        View sheetView;
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        View sheetView2 = LayoutInflater.from(this).inflate(LayoutRes.permission_sheet, null);
        if (alternate) {
            ((ImageView) sheetView2.findViewById(ViewIds.sheet_icon)).setImageResource(DimenIds.ic_sheet_alt);
            ((TextView) sheetView2.findViewById(ViewIds.sheet_text)).setText(getString(MessageRes.sheet_text_alt));
            sheetView = sheetView2;
        } else {
            sheetView = sheetView2;
        }
        sheetView.findViewById(ViewIds.sheet_close).setOnClickListener(view -> dismissSheet(dialog, view));
        sheetView2.findViewById(ViewIds.sheet_action).setOnClickListener(view -> handleSheetAction(dialog, alternate, view));
        dialog.setOnCancelListener(dialogInterface -> onSheetDismissed(alternate, dialogInterface));
        dialog.setContentView(sheetView2);
        // The parent exists only after setContentView, which places the view inside the sheet
        // container that BottomSheetBehavior.from needs.
        View parent = (View) sheetView2.getParent();
        BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
        // Measuring with zero specs (UNSPECIFIED) gives the content's natural height, which
        // becomes the peek height so the expanded sheet fits its content.
        sheetView2.measure(0, 0);
        behavior.setPeekHeight(sheetView2.getMeasuredHeight());
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        params.gravity = 49;
        parent.setLayoutParams(params);
        // Any Throwable from show() is only logged, and the sheet is then not displayed.
        try {
            dialog.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The record's checksum picks the counter. An empty checksum lowers AppSettings2's count,
     * otherwise AppSettings' retry count is lowered. Both stop at zero: a retry count of 3 becomes
     * 2 and is saved, while 0 stays 0 and nothing is saved. The record is opened either way, and
     * an event is reported only when a checksum exists.
     */
    private void onSnackbarActionClicked(DownloadEvent downloadEvent, View view) {
        if (TextUtils.isEmpty(downloadEvent.record.getChecksum())) {
            AppSettings2 appSettings = AppSettings2.getInstance(this);
            int count = appSettings.getCount();
            if (count > 0) {
                AppSettings2 appSettings2 = AppSettings2.getInstance(this);
                appSettings2.setCount(count - 1);
                AppSettings2.getInstance(this).save(this);
            }
        } else {
            AppSettings appSettings3 = AppSettings.getInstance(this);
            int count2 = appSettings3.getRetryCount();
            if (count2 > 0) {
                AppSettings appSettings4 = AppSettings.getInstance(this);
                appSettings4.setRetryCount(count2 - 1);
                AppSettings.getInstance(this).save(this);
            }
        }
        openRecord(downloadEvent.record);
        if (!TextUtils.isEmpty(downloadEvent.record.getChecksum())) {
            EventReporter.sendDirect(this, StringResolver.decode("", ""), StringResolver.decode("", ""));
        }
    }

    /**
     * Uses cancel rather than dismiss so the cancel listener runs, and closing the sheet behaves
     * the same as backing out of it.
     */
    private static void dismissSheet(BottomSheetDialog dialog, View view) {
        dialog.cancel();
    }

    public void openRecord(Record record) {
        MediaFileActions.openRecord(this, record);
    }

    /**
     * Every window step runs after super.onCreate inside one try, so a failure skips the remaining
     * steps and is only reported. HostActivity receives different system UI visibility flags from
     * all other subclasses. The SDK check guards overrideActivityTransition, which needs API 34.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            getWindow().clearFlags(67108864);
            getWindow().addFlags(Integer.MIN_VALUE);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, StringIds.bar_color));
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, StringIds.bar_color));
            if (this instanceof HostActivity) {
                getWindow().getDecorView().setSystemUiVisibility(5122);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(4098);
            }
            if (Build.VERSION.SDK_INT >= 34) {
                overrideActivityTransition(0, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(this, e);
        }
    }

    /**
     * Delivered on the main thread, so the snackbar views are built on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadEvent downloadEvent) {
        showRecordSnackbar(downloadEvent);
    }

    /**
     * Codes 12 and 13 follow the same pattern. A grant (first result 0, PERMISSION_GRANTED) runs
     * the pending callback. A denial shows PermissionHelper's dialog when a rationale is due, and
     * otherwise shows the bottom sheet (false for 12, true for 13). Code 13 also reports an event
     * on a grant once FirstSightActivity.firstProcessDone is set. super is called last for every
     * code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 12) {
            if (requestCode == 13) {
                // An empty results array counts as a denial.
                if (grantResults.length <= 0 || grantResults[0] != 0) {
                    boolean shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, StringResolver.decode("", ""));
                    if (!shouldShowRationale) {
                        showPermissionSheet(true);
                    } else {
                        PermissionHelper.showPermissionDialog(this, true);
                    }
                } else {
                    if (PermissionHelper.getPendingCallback() != null) {
                        PermissionHelper.getPendingCallback().onGranted();
                    }
                    if (FirstSightActivity.firstProcessDone) {
                        EventReporter.sendDirect(this, StringResolver.decode("", ""), StringResolver.decode("", ""));
                    }
                }
            }
        } else if (grantResults.length <= 0 || grantResults[0] != 0) {
            boolean shouldShowRationale2 = ActivityCompat.shouldShowRequestPermissionRationale(this, StringResolver.decode("", ""));
            if (!shouldShowRationale2) {
                showPermissionSheet(false);
            } else {
                PermissionHelper.showPermissionDialog(this, false);
            }
        } else if (PermissionHelper.getPendingCallback() != null) {
            PermissionHelper.getPendingCallback().onGranted();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before showing, so the prompt appears once per setting of the flag.
        if (pendingRefresh) {
            pendingRefresh = false;
            PromptHelper.INSTANCE.show(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SettingsEvent settingsEvent) {
        // While paused the event is dropped, not queued.
        if (!paused) {
            new PromptSheet().show(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PopupEvent popupEvent) {
        // Any PopupEvent hides RecordPopup for this activity; the event's contents are not read.
        RecordPopup.INSTANCE.hideView(this);
    }
}
