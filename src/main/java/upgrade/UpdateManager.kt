/*
 * Keeps one process-wide AppUpdateManager, the application context and a list of UpdateListener
 * objects, and relays update events to them. init must run before checkUpdate or completeUpdate,
 * since both do nothing while no context is stored; init also subscribes to install state changes.
 * Each install state goes first to onStateChanged and then to the callback for its status.
 * checkUpdate delivers the fetched AppUpdateInfo, or null on any failure, to onUpdateInfo. log and
 * logError write only when debug was passed to init.
 */
package upgrade

import android.app.Application
import android.content.Context
import android.util.Log
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.model.InstallStatus
import java.util.concurrent.CopyOnWriteArrayList

object UpdateManager {

    private var debugMode = false

    private var appUpdateManager: AppUpdateManager? = null
    private var cachedUpdateInfo: AppUpdateInfo? = null
    /**
     * A copy-on-write list lets a listener add or remove listeners from inside a callback without
     * breaking the loop in progress.
     */
    private val listeners: MutableList<UpdateListener> = CopyOnWriteArrayList()

    private fun notifyPending() {
        for (listener in listeners) {
            listener.onPending()
        }
    }

    private fun notifyStateChanged(installState: InstallState) {
        for (listener in listeners) {
            listener.onStateChanged(installState)
        }
    }

    fun addListener(listener: UpdateListener) {
        // Adding the same listener twice keeps one entry, so it is notified once per event.
        if (!listeners.contains(listener)) {
            listeners += listener
        }
    }

    fun removeListener(listener: UpdateListener) {
        listeners -= listener
    }

    private var appContext: Context? = null

    fun checkUpdate() {
        // Does nothing before init; the result is stored in cachedUpdateInfo before listeners see
        // it.
        appContext?.let {
            checkForUpdate(it, object : UpdateResultCallback {
                override fun onResult(appUpdateInfo: AppUpdateInfo?) {
                    cachedUpdateInfo = appUpdateInfo
                    notifyUpdateInfo(appUpdateInfo)
                }
            })
        }
    }

    fun getAppUpdateManager(context: Context): AppUpdateManager? {
        // Created lazily from the application context and then reused, so InAppUpdater and this
        // object share one instance.
        if (appUpdateManager == null) {
            appUpdateManager = AppUpdateManagerFactory.create(context.applicationContext)
        }
        return appUpdateManager
    }

    fun init(context: Application, debug: Boolean) {
        appContext = context
        debugMode = debug
        val appUpdateManager: AppUpdateManager? = getAppUpdateManager(context)
        if (appUpdateManager != null) {
            // Install progress reported by Play Core reaches listeners only through this
            // registration.
            appUpdateManager.registerListener { state -> onInstallStateUpdate(state) }
        }
    }

    fun completeUpdate() {
        try {
            appContext?.let {
                // Asks Play Core to install a downloaded flexible update; any error is logged and
                // otherwise ignored.
                getAppUpdateManager(it)?.completeUpdate()
            }
        } catch (e: Throwable) {
            logError("umia", e)
        }
    }

    fun log(msg: String) {
        // Plain messages and errors alike use Log.e under the same tag.
        if (debugMode) Log.e("UpgradeManger", msg)
    }

    fun logError(msg: String, e: Throwable) {
        if (debugMode) Log.e("UpgradeManger", msg, e)
    }

    private fun notifyCanceled() {
        for (listener in listeners) {
            listener.onCanceled()
        }
    }

    private fun notifyUpdateInfo(appUpdateInfo: AppUpdateInfo?) {
        for (listener in listeners) {
            listener.onUpdateInfo(appUpdateInfo)
        }
    }

    private fun notifyDownloaded() {
        for (listener in listeners) {
            listener.onDownloaded()
        }
    }

    private fun notifyDownloading(installState: InstallState) {
        // Both byte counts come from the same state, so listeners receive a matching downloaded
        // and total pair.
        val downloaded = installState.bytesDownloaded()
        val total = installState.totalBytesToDownload()
        for (listener in listeners) {
            listener.onDownloading(downloaded, total)
        }
    }

    private fun notifyFailed() {
        for (listener in listeners) {
            listener.onFailed()
        }
    }

    private fun notifyInstalled() {
        for (listener in listeners) {
            listener.onInstalled()
        }
    }

    private fun notifyInstalling() {
        for (listener in listeners) {
            listener.onInstalling()
        }
    }

    private fun checkForUpdate(context: Context, callback: UpdateResultCallback) {
        try {
            log("checkUpdate")
            // The !! throws when no manager exists; the catch below then reports null.
            val manager = getAppUpdateManager(context)!!
            // The callback runs once, for success, failure or cancellation; the complete listener
            // only logs.
            manager.appUpdateInfo
                .addOnSuccessListener(OnSuccessListener { appUpdateInfo: AppUpdateInfo? ->
                    log(UpdateChecks.describe(appUpdateInfo))
                    callback.onResult(appUpdateInfo)
                })
                .addOnFailureListener(OnFailureListener { e: Exception ->
                    log("check update fail: $e")
                    callback.onResult(null)
                })
                .addOnCanceledListener {
                    log("check update cancel")
                    callback.onResult(null)
                }
                .addOnCompleteListener { log("check update complete") }
        } catch (e: Throwable) {
            logError("umca", e)
            callback.onResult(null)
        }
    }

    private fun onInstallStateUpdate(installState: InstallState) {
        log("install  state = $installState")

        notifyStateChanged(installState)

        @InstallStatus val status = installState.installStatus()
        // Statuses not listed here, such as REQUIRES_UI_INTENT, reach listeners only through
        // onStateChanged.
        when (status) {
            InstallStatus.DOWNLOADED -> notifyDownloaded()
            InstallStatus.DOWNLOADING -> notifyDownloading(installState)
            InstallStatus.FAILED -> notifyFailed()
            InstallStatus.INSTALLED -> notifyInstalled()
            InstallStatus.INSTALLING -> notifyInstalling()
            InstallStatus.PENDING -> notifyPending()
            InstallStatus.CANCELED -> notifyCanceled()
        }
    }
}
