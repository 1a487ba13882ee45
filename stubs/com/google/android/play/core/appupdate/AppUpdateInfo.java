// Stand-in for Play in-app update (com.google.android.play:app-update): what the store says about an update.
package com.google.android.play.core.appupdate;

import com.google.android.play.core.install.model.UpdateAvailability;

public class AppUpdateInfo {
    private final int availableVersionCode;
    private final int installStatus;

    AppUpdateInfo(int availableVersionCode, int installStatus) {
        this.availableVersionCode = availableVersionCode;
        this.installStatus = installStatus;
    }

    public int updateAvailability() {
        return availableVersionCode > 0 ? UpdateAvailability.UPDATE_AVAILABLE : UpdateAvailability.UPDATE_NOT_AVAILABLE;
    }

    public int availableVersionCode() { return availableVersionCode; }

    public int updatePriority() { return 0; }

    /**
     * Ignores type: any offered update allows both flows.
     */
    public boolean isUpdateTypeAllowed(int type) { return availableVersionCode > 0; }

    public int installStatus() { return installStatus; }

    /**
     * Download byte counts are always zero in this stub.
     */
    public long bytesDownloaded() { return 0; }

    public long totalBytesToDownload() { return 0; }
}
