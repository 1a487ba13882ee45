/*
 * Carries a finished scan result to the ScanRunnable's callback, reading the callback only when
 * run() executes. A null callback drops the list, and the scanner is passed along as the result's
 * source.
 */
package media;

import java.util.ArrayList;

class DeliverRunnable implements Runnable {

    /**
     * The scan runnable that initiated this runnable.
     */
    final ScanRunnable scanRunnable;

    final ArrayList<VideoItem> videos;

    DeliverRunnable(ScanRunnable scanRunnable, ArrayList<VideoItem> videos) {
        this.scanRunnable = scanRunnable;
        this.videos = videos;
    }

    @Override
    public void run() {
        ListCallback<VideoItem> callback = scanRunnable.callback;
        if (callback != null) callback.onResult(videos, scanRunnable.scanner);
    }
}
