/*
 * Performs one scan on whatever thread runs it. It reads all videos through MediaStoreScanner,
 * sorts them, and then hands the list to SubApplication.runOnMainThread wrapped in a
 * DeliverRunnable.
 */
package media;

import java.util.ArrayList;

import videodownloader.downloader.videoplayer.app.SubApplication;

class ScanRunnable implements Runnable {

    /**
     * The list source that initiated this runnable.
     */
    final MediaStoreScanner scanner;


    final ListCallback<VideoItem> callback;

    ScanRunnable(MediaStoreScanner scanner, ListCallback<VideoItem> callback) {
        this.scanner = scanner;
        this.callback = callback;
    }

    @Override
    public void run() {
        ArrayList<VideoItem> videoList = MediaStoreScanner.scanVideos(SubApplication.getInstance());
        // newest first by last-modified date
        VideoSorter.sortVideosOrdered(1, videoList, true);
        SubApplication mainApplication = SubApplication.getInstance();
        DeliverRunnable task = new DeliverRunnable(this, videoList);
        // The callback is not invoked here; DeliverRunnable reads it from this object when it
        // runs.
        mainApplication.runOnMainThread(task);
    }
}
