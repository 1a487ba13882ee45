// Stand-in for Play in-app update (com.google.android.play:app-update): the store side. It knows no
// update unless offerUpdate is called (only tests do); a started flow "downloads" at once and
// completeUpdate "installs" it, each reported to the registered listeners.
package com.google.android.play.core.appupdate;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;

import java.util.ArrayList;
import java.util.List;

public class StoreUpdateManager implements AppUpdateManager {
    private static int offeredVersionCode;
    private final List<InstallStateUpdatedListener> listeners = new ArrayList<>();
    private int installStatus = InstallStatus.UNKNOWN;

    public static void offerUpdate(int versionCode) {
        offeredVersionCode = versionCode;
    }

    @Override
    public Task<AppUpdateInfo> getAppUpdateInfo() {
        return Tasks.forResult(new AppUpdateInfo(offeredVersionCode, installStatus));
    }

    @Override
    public void registerListener(InstallStateUpdatedListener listener) { listeners.add(listener); }

    @Override
    public void unregisterListener(InstallStateUpdatedListener listener) { listeners.remove(listener); }

    @Override
    public Task<Void> completeUpdate() {
        if (installStatus != InstallStatus.DOWNLOADED) return Tasks.forException(new IllegalStateException("no downloaded update"));
        report(InstallStatus.INSTALLED);
        // Static, so every manager then reports no update until offerUpdate runs again.
        offeredVersionCode = 0;
        return Tasks.forResult(null);
    }

    @Override
    public boolean startUpdateFlowForResult(AppUpdateInfo info, ActivityResultLauncher<IntentSenderRequest> launcher, AppUpdateOptions options) {
        if (info.availableVersionCode() == 0 || !info.isUpdateTypeAllowed(options.type)) return false;
        // Skips pending and downloading and never uses the launcher, so no result reaches it;
        // either flow type ends DOWNLOADED, unlike the store, which shows its own screen.
        report(InstallStatus.DOWNLOADED);
        return true;
    }

    private void report(int status) {
        installStatus = status;
        InstallState state = new InstallState(status);
        for (InstallStateUpdatedListener l : new ArrayList<>(listeners)) l.onStateUpdate(state);
    }
}
