/*
 * Reads a Play Core AppUpdateInfo to tell whether an update is available and which update types it
 * allows. It also turns the availability and install status codes into readable text for logs.
 * InAppUpdater uses the availability and type checks to choose an update type, and UpdateManager
 * logs describe for each update check result.
 */
package upgrade

import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.install.model.UpdateType

object UpdateChecks {
    /**
     * Any code not listed, such as an unknown availability, maps to UNKNOWN; used only by
     * describe.
     */
    private fun availabilityName(status: Int): String {
        return when (status) {
            UpdateAvailability.UPDATE_AVAILABLE -> "AVAILABLE"
            UpdateAvailability.UPDATE_NOT_AVAILABLE -> "NOT_AVAILABLE"
            UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS -> "TRIGGERED_IN_PROGRESS"
            else -> "UNKNOWN"
        }
    }

    private fun installStatusName(status: Int): String {
        return when (status) {
            InstallStatus.REQUIRES_UI_INTENT -> "REQUIRES_UI_INTENT"
            InstallStatus.PENDING -> "PENDING"
            InstallStatus.DOWNLOADING -> "DOWNLOADING"
            InstallStatus.INSTALLING -> "INSTALLING"
            InstallStatus.INSTALLED -> "INSTALLED"
            InstallStatus.FAILED -> "FAILED"
            InstallStatus.CANCELED -> "CANCELED"
            InstallStatus.DOWNLOADED -> "DOWNLOADED"
            else -> "UNKNOWN"
        }
    }

    fun isFlexibleAllowed(updateInfo: AppUpdateInfo): Boolean {
        return updateInfo.isUpdateTypeAllowed(UpdateType.FLEXIBLE)
    }

    fun isImmediateAllowed(updateInfo: AppUpdateInfo): Boolean {
        return updateInfo.isUpdateTypeAllowed(UpdateType.IMMEDIATE)
    }

    fun isDownloaded(updateInfo: AppUpdateInfo): Boolean {
        return updateInfo.installStatus() == InstallStatus.DOWNLOADED
    }

    /**
     * Same test as the guard in InAppUpdater.getUpgradeType: an update is available and at least
     * one update type is allowed.
     */
    fun isUpdateAllowed(updateInfo: AppUpdateInfo): Boolean {
        return isUpdateAvailable(updateInfo) && (isImmediateAllowed(updateInfo) || isFlexibleAllowed(updateInfo))
    }

    fun describe(appUpdateInfo: AppUpdateInfo?): String {
        // A null info returns a fixed message instead of throwing.
        if (appUpdateInfo == null)
            return "updateInfo is null"
        // The raw string keeps its line breaks and leading spaces, so the log spans several
        // indented lines; Download shows bytes downloaded over total bytes.
        return """availableStatus = ${availabilityName(appUpdateInfo.updateAvailability())} availableVersionCode = ${appUpdateInfo.availableVersionCode()}
                    updatePriority = ${appUpdateInfo.updatePriority()}
                    isImmediateAllowed = ${appUpdateInfo.isUpdateTypeAllowed(UpdateType.IMMEDIATE)} isFlexibleAllowed = ${appUpdateInfo.isUpdateTypeAllowed(UpdateType.FLEXIBLE)}
                    Status = ${installStatusName(appUpdateInfo.installStatus())}
                    Download = ${appUpdateInfo.bytesDownloaded()}/${appUpdateInfo.totalBytesToDownload()}"""
    }

    fun isUpdateAvailable(updateInfo: AppUpdateInfo): Boolean {
        return updateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
    }
}
