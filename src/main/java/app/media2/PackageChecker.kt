/*
 * Reports whether an app with the given package name is installed by scanning the full installed
 * package list.
 */
package app.media2

import android.content.Context
import android.content.pm.PackageManager

object PackageChecker {
    fun isPackageInstalled(context: Context, packageName: String): Boolean {
        try {
            val packageInfoList = context.getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES)
            for (info in packageInfoList) {
                if (info.packageName != null && info.packageName.isNotEmpty()) {
                    if (packageName == info.packageName) {
                        return true
                    }
                }
            }
        } catch (err: Throwable) {
            err.printStackTrace()
        }
        // Returned both when no entry matches and when the lookup throws, so an error reads as not
        // installed.
        return false
    }
}
