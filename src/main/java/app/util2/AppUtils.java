/*
 * Static helpers that read this app's version code, check whether a package is present on the
 * device, and open a URL through a view intent. Lookup and launch failures are caught inside the
 * methods, which then return 0 or false or skip the launch instead of throwing them on.
 */
package app.util2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import app.res.StringResolver;

public class AppUtils {

    public static int getVersionCode(Context context){
        try{
            int versionCode = 0;
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // From API 28 the long version code is read and cast to int, which keeps only its low
            // 32 bits; older releases only offer the int field.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = (int) pInfo.getLongVersionCode();
            }else {
                versionCode = pInfo.versionCode;
            }
            return versionCode;
        }catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo pi = null;
        try {
            // MATCH_UNINSTALLED_PACKAGES also matches packages that were removed with their data
            // kept, so those count as installed here.
            pi = context.getPackageManager().getPackageInfo(packageName, PackageManager.MATCH_UNINSTALLED_PACKAGES);
        } catch (Throwable e) {
            //Ignore
        }

        // Any throwable from the lookup leaves pi null, so a failed lookup and a missing package
        // both log and return false.
        if(pi == null){
            Log.e(StringResolver.decode("", ""), StringResolver.decode("", "") + packageName);
            return false;
        }

        return true;
    }

    public static void launchViewIntent(Context context, String urlString) {
        try {
            // The first attempt pins the intent to one resolved package, and
            // FLAG_ACTIVITY_NEW_TASK lets it start from a non-Activity context.
            Intent intent = new Intent(StringResolver.decode("", ""), Uri.parse(urlString));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage(StringResolver.decode("", ""));
            context.startActivity(intent);
        } catch (Exception e) {
            // If the pinned launch throws, for example because no matching activity exists, the
            // same intent is sent without a package so the system picks a handler; a second
            // failure is only printed.
            e.printStackTrace();

            //Retry without a target package
            Intent intent = new Intent(StringResolver.decode("", ""), Uri.parse(urlString));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

}
