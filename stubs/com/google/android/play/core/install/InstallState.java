// Stand-in for Play in-app update (com.google.android.play:app-update): one install state report.
package com.google.android.play.core.install;

public class InstallState {
    private final int status;

    public InstallState(int status) { this.status = status; }

    public int installStatus() { return status; }

    /**
     * Always zero, as no bytes move in this stub.
     */
    public long bytesDownloaded() { return 0; }

    public long totalBytesToDownload() { return 0; }

    @Override
    public String toString() { return "InstallState{" + status + "}"; }
}
