/*
 * Gives every UpdateListener callback an empty body, so a subclass overrides only the events it
 * needs and all other events are ignored. Being abstract, it is used only through a subclass.
 */
package upgrade

import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.InstallState

abstract class UpdateListenerAdapter : UpdateListener {
    override fun onStateChanged(state: InstallState) {

    }

    override fun onPending() {

    }

    override fun onCanceled() {

    }

    override fun onDownloading(downloaded: Long, total: Long) {

    }

    override fun onFailed() {

    }

    override fun onInstalling() {

    }

    override fun onInstalled() {

    }

    override fun onDownloaded() {

    }

    override fun onUpdateInfo(appUpdateInfo: AppUpdateInfo?) {

    }
}
