/*
 * Shows AlertDialogs with a tinted background and a width capped by both a dimension resource and
 * the screen width. createDialog and showDialog pick dark or light mode through
 * AndroidUtils.isFlagEnabled and pass to showDialogWithMode, which styles the dialog, shows it and
 * then resizes its window; the fullscreen variant also hides the navigation bar. Styling runs only
 * when RemoteConfig.isFeatureOn is true, and a failure while styling falls back to a plain show.
 * Screen size comes from the cached static fields when both are set, otherwise from the default
 * display.
 */
package app.util3;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import app.report.ErrorReporter;
import res.ColorRes;
import res.DimenRes;
import res.DrawableResources;
import app.res.StringResolver;

public class DialogUtils {
    /**
     * When cachedWidth and cachedHeight are both positive, getScreenSize returns them without
     * asking the WindowManager. Otherwise it queries the display on every call and does not store
     * the result here.
     */
    public static int cachedWidth;
    public static int cachedHeight;

    public static int dimenToPixels(Context context, int dimenRes) {
        // Rounds the float dimension to the nearest pixel, so 12.5 becomes 13.
        return Math.round(context.getResources().getDimension(dimenRes));
    }

    private static Drawable createDialogBackground(Context context, boolean isDarkMode) {
        Drawable drawable = ContextCompat.getDrawable(context, DrawableResources.dialog_background);
        // mutate() gives this drawable its own state, so the tint does not change other users of
        // the same resource.
        drawable.mutate();
        DrawableCompat.setTint(drawable, isDarkMode ? ContextCompat.getColor(context, ColorRes.dialog_background_dark) : ContextCompat.getColor(context, ColorRes.dialog_background_light));
        return drawable;
    }

    public static int[] getScreenSize(Context context) {
        int width = cachedWidth;
        int height = cachedHeight;
        if (width > 0 && height > 0) {
            return new int[]{width, height};
        } else {
            WindowManager windowManager = (WindowManager) context.getSystemService(StringResolver.decode("", ""));
            Display display = windowManager.getDefaultDisplay();
            int[] size = new int[2];
            Point point = new Point();
            display.getSize(point);
            size[0] = point.x;
            size[1] = point.y;
            return size;
        }
    }

    public static void limitDialogWidth(Context context, Dialog dialog) {
        if (dialog == null) {
            return;
        }

        int maxWidthPx = dimenToPixels(context, DimenRes.dialog_max_width);
        int horizontalMarginPx = dimenToPixels(context, DimenRes.dialog_margin);
        int[] screenSize = getScreenSize(context);
        int screenWidth = screenSize[0];
        // The width is the smaller of the resource maximum and the screen width minus one margin
        // on each side. With a 1080 screen, a 48 margin and a 960 maximum, 1080 − 96 = 984, so 960
        // is used; on a 720 screen the same values give 624.
        int maxDialogWidth = screenWidth - ( horizontalMarginPx * 2 );
        int finalWidth = maxWidthPx > maxDialogWidth ? maxDialogWidth: maxWidthPx;
        Window window = dialog.getWindow();
        if (window != null) {
            // -2 is WRAP_CONTENT, so only the width is fixed and the height follows the content.
            window.setLayout(finalWidth, -2);
        }
    }

    public static AlertDialog createDialog(Context context, AlertDialog.Builder builder) {
        boolean isDarkMode = AndroidUtils.isFlagEnabled(context);
        return createDialogWithMode(context, builder, isDarkMode);
    }

    public static AlertDialog createDialogWithMode(Context context, AlertDialog.Builder builder, boolean isDarkMode) {
        AlertDialog dialog = builder.create();
        showDialogWithMode(context, dialog, isDarkMode);
        return dialog;
    }

    public static void showDialog(Context context, AlertDialog dialog) {
        boolean isDarkMode = AndroidUtils.isFlagEnabled(context);
        showDialogWithMode(context, dialog, isDarkMode);
    }

    public static void showDialogWithMode(Context context, AlertDialog dialog, boolean isDarkMode) {
        // A null dialog, or one already showing, is left untouched, so repeat calls neither
        // re-style nor re-show it.
        if (dialog != null && !dialog.isShowing()) {
            if (RemoteConfig.isFeatureOn(context) && dialog.getWindow() != null) {
                try {
                    Drawable backgroundDrawable = createDialogBackground(context, isDarkMode);
                    dialog.getWindow().setBackgroundDrawable(backgroundDrawable);
                    dialog.show();
                    limitDialogWidth(context, dialog);
                } catch (Exception e) {
                    ErrorReporter.getInstance().report(context, e);
                    // If styling threw before show(), the dialog is still shown unstyled. If it
                    // threw after show(), the dialog is not shown a second time.
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                }
            } else {
                dialog.show();
            }
        }
    }

    public static void showDialogFullscreen(Context context, AlertDialog dialog, boolean isDarkMode) {
        if (dialog != null && !dialog.isShowing()) {
            if (RemoteConfig.isFeatureOn(context) && dialog.getWindow() != null) {
                try {
                    Drawable backgroundDrawable = createDialogBackground(context, isDarkMode);
                    dialog.getWindow().setBackgroundDrawable(backgroundDrawable);

                    View decorView = dialog.getWindow().getDecorView();
                    // Hides the navigation bar and keeps it hidden with sticky immersive mode; the
                    // flags go on the decor view before show(). The catch here covers any
                    // Throwable, not just Exception.
                    int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    decorView.setSystemUiVisibility(flags);

                    dialog.show();
                    limitDialogWidth(context, dialog);
                } catch (Throwable e) {
                    ErrorReporter.getInstance().report(context, e);
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                }
            } else {
                dialog.show();
            }
        }
    }
}
