/*
 * Starts a Play in-app update from a ComponentActivity and tracks whether the update flow is
 * running. register must run first so the activity result launcher exists. startUpgrade then picks
 * flexible or immediate through getUpgradeType, which relies on UpdateChecks. It hands the
 * launcher to the AppUpdateManager shared by UpdateManager. The result of the Play update screen
 * comes back through the launcher to onUpgradeResult, which clears the in-progress flag.
 */
package upgrade

import android.app.Activity
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.UpdateType

class InAppUpdater {

    /**
     * True only between a flow that startUpgradeFlow reports as started and a result of OK,
     * canceled or in-app update failure.
     */
    private var upgradeInProgress = false
    private var upgradeType: Int = 0
    private var activityLauncher: ActivityResultLauncher<IntentSenderRequest>? = null

    // 2 = flexible update, 1 = immediate update, 0 = no update can be started
    fun getUpgradeType(isFlexible: Boolean, appUpdateInfo: AppUpdateInfo): Int {
        val available = UpdateChecks.isUpdateAvailable(appUpdateInfo)
        val flexibleAllowed = UpdateChecks.isFlexibleAllowed(appUpdateInfo)
        val immediateAllowed = UpdateChecks.isImmediateAllowed(appUpdateInfo)
        if (available && (flexibleAllowed || immediateAllowed)) {
            // && binds tighter than ||, so the requested type wins when it is allowed and the
            // other allowed type is used otherwise. For example, isFlexible false with only
            // flexible allowed gives 2, and isFlexible true with only immediate allowed gives 1.
            if (isFlexible && flexibleAllowed || (!isFlexible && !immediateAllowed))
                return 2
            return 1
        }
        return 0
    }

    /**
     * Call before the activity is started, as androidx requires result launchers to be registered
     * then; until this runs, startUpgrade returns 2.
     */
    fun register(activity: ComponentActivity) {
        activityLauncher = activity.registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result: ActivityResult ->
            onUpgradeResult(this, result)
        }
    }

    // Returns 1 when the update flow was started, 2 if not registered, 3 if there is no update, 4 on failure.
    fun startUpgrade(context: Context, isFlexible: Boolean, appUpdateInfo: AppUpdateInfo): Int {
        try {
            UpdateManager.log("startUpgrade :${if (isFlexible) "flexible" else "immediate"}")
            if (activityLauncher == null) {
                UpdateManager.log("please register first !")
                return 2
            }
            upgradeType = getUpgradeType(isFlexible, appUpdateInfo)
            if (upgradeType == 0) {
                UpdateManager.log("no update !")
                return 3        // no update
            }
            // upgradeType is never 0 here, so the boolean maps 2 to a flexible flow and 1 to an
            // immediate one.
            upgradeInProgress = startUpgradeFlow(context, upgradeType == 2, appUpdateInfo, activityLauncher!!)
            return if (upgradeInProgress) {
                1
            } else {
                4
            }
        } catch (e: Throwable) {
            UpdateManager.logError("umsu", e)
        }
        return 4            // update failed
    }

    private fun startUpgradeFlow(
        context: Context,
        isFlexible: Boolean,
        appUpdateInfo: AppUpdateInfo,
        upgradeLauncher: ActivityResultLauncher<IntentSenderRequest>
    ): Boolean {
        val type = if (isFlexible) {
            UpdateType.FLEXIBLE
        } else {
            UpdateType.IMMEDIATE
        }
        // Checks the chosen type again against appUpdateInfo; a null AppUpdateManager also yields
        // false.
        return if (appUpdateInfo.isUpdateTypeAllowed(type)) {
            val appUpdateManager = UpdateManager.getAppUpdateManager(context)
            appUpdateManager?.startUpdateFlowForResult(appUpdateInfo, upgradeLauncher, AppUpdateOptions.newBuilder(type).build()) ?: false
        } else {
            UpdateManager.log("upgrade not allowed !")
            false
        }
    }

    companion object {
        private fun onUpgradeResult(updater: InAppUpdater, result: ActivityResult) {
            UpdateManager.log("update result = $result")
            // Other result codes leave upgradeInProgress unchanged.
            when (result.resultCode) {
                Activity.RESULT_OK -> {
                    if (updater.upgradeInProgress) {
                        updater.upgradeInProgress = false
                    }
                }
                Activity.RESULT_CANCELED -> {
                    if (updater.upgradeInProgress) {
                        updater.upgradeInProgress = false
                    }
                }
                com.google.android.play.core.install.model.ActivityResult.RESULT_IN_APP_UPDATE_FAILED -> {
                    if (updater.upgradeInProgress) {
                        updater.upgradeInProgress = false
                    }
                }
            }

        }
    }
}
