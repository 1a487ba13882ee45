/*
 * Shows a dialog that cannot be dismissed, and both of its buttons end the process; the positive
 * button first opens the given URL. showRatingDialog is reached from DecoderBridge when the native
 * library is not loaded, and always returns false, so that caller reports failure while the dialog
 * stays up.
 */
package app.rating;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

class RatingHelper {
  private static String storePackage = "com.android.vending";

  static void exitApp() {
    killProcess();
  }

  private static void openStore(Context context, String mainUrl) {
    try {
      Intent store = new Intent(Intent.ACTION_VIEW);
      store.setData(Uri.parse(mainUrl));
      store.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      boolean installed = isStoreInstalled(context);
      // Pinning the package sends the URL to the storePackage app; without it the system picks any
      // handler for the URL, and if none exists the exception is printed.
      if (installed) store.setPackage(storePackage);

      context.startActivity(store);
    } catch (ActivityNotFoundException e) {
      e.printStackTrace();
    }
  }

  private static boolean isStoreInstalled(Context context) {
    try {
      PackageInfo info = context.getPackageManager()
          .getPackageInfo(storePackage, 8192);
      // A package that is not installed makes getPackageInfo throw, so the catch below leads to
      // false.
      return info != null;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  private static void killProcess() {
    final int myPid = Process.myPid();
    Process.killProcess(myPid);
    // System.exit runs after the kill call, so the app terminates by one path or the other.
    System.exit(0);
  }

  public static boolean showRatingDialog(Activity activity, final String url) {
    AlertDialog.Builder Builder = new AlertDialog.Builder(activity);
    Builder.setTitle(RatingResIds.titleRes);
    Builder.setPositiveButton(RatingResIds.okTextRes, new OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        if (!TextUtils.isEmpty(url)) {
          RatingHelper.openStore(activity, url);
        }
        RatingHelper.exitApp();
      }
    });
    Builder.setNegativeButton(RatingResIds.cancelTextRes, new OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        RatingHelper.exitApp();
      }
    });
    // With cancel off, neither the back key nor a touch outside closes the dialog, so the user can
    // only press a button, and both buttons exit.
    Builder.setCancelable(false);

    Builder.show();
    return false;
  }
}
