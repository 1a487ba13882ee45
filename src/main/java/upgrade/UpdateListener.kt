/*
 * Callbacks for an in-app update: one per install status reported by UpdateManager, the raw
 * install state, and each update check result.
 */
package upgrade

import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.InstallState

interface UpdateListener {

    fun onStateChanged(state: InstallState)

    fun onPending()

    fun onCanceled()

    fun onDownloading(downloaded: Long, total: Long)

    fun onFailed()

    fun onInstalling()

    fun onInstalled()

    fun onDownloaded()

    fun onUpdateInfo(appUpdateInfo: AppUpdateInfo?)

}
