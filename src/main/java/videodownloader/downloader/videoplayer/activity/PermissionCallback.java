/*
 * Listener given to a loading flow for HostActivity. onResult dismisses the loading dialog 800 ms
 * later on the main handler, whatever the success flag. onDismiss asks PermissionHelper for
 * storage permissions and loads content at once when that returns true. Otherwise it passes a
 * callback that performs the same load with identical arguments.
 */
package videodownloader.downloader.videoplayer.activity;

import app.dialogs.PermissionHelper;
import app.promo.LoadingDialog;

import java.util.ArrayList;

import videodownloader.downloader.videoplayer.view.MainHandler;
import videodownloader.downloader.videoplayer.view.WebDialogFragment;

import listeners.AdListener2;

class PermissionCallback implements AdListener2 {
    final WebDialogFragment dialog;
    final HostActivity host;
    final ArrayList list;

    PermissionCallback(HostActivity host, ArrayList list, WebDialogFragment dialog) {
        this.host = host;
        this.list = list;
        this.dialog = dialog;
    }

    private void retryLoad(ArrayList list, WebDialogFragment dialog) {
        this.host.loadContent(1, list, dialog, true, false);
    }

    private void refreshHost() {
        LoadingDialog.INSTANCE.dismiss(this.host);
    }

    @Override
    public void onResult(boolean success) {
        MainHandler.MAIN_HANDLER.postDelayed(new Runnable() {
            public void run() {
                PermissionCallback.this.refreshHost();
            }
        }, 800);
    }

    @Override
    public void onDismiss() {
        if (PermissionHelper.requestStoragePermissions(this.host, () -> retryLoad(this.list, this.dialog))) {
            this.host.loadContent(1, this.list, this.dialog, true, false);
        }
    }
}
