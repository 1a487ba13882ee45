/*
 * Gets one update check result, null when it failed.
 */
package upgrade

import com.google.android.play.core.appupdate.AppUpdateInfo

interface UpdateResultCallback {
    fun onResult(appUpdateInfo: AppUpdateInfo?)
}
