package app.util3;

import android.text.TextUtils;

import java.util.HashMap;

import app.traffic.TrafficSample;

/**
 * Tracks and calculates download speeds
 */
public class SpeedTracker {
    private static HashMap<String, TrafficSample> trackers;

    /**
     * Record a new speed sample for a URL
     *
     * @param url Download URL being tracked
     * @param size Current downloaded size in bytes
     */
    public static void recordSample(String url, long size) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        ensureMap();

        TrafficSample info = trackers.get(url);
        if (info == null) {
            trackers.put(url, new TrafficSample(System.currentTimeMillis(), size));
        } else {
            // Only update if more than 6 seconds have passed since last update
            if (System.currentTimeMillis() - info.getTimestamp() > 6000) {
                info.setTimestamp(System.currentTimeMillis());
                info.setBytes(size);
            }
        }
    }

    /**
     * Check if a URL is being tracked
     *
     * @param url Download URL to check
     * @return true if the URL is being tracked
     */
    public static boolean isTracked(String url) {
        return !TextUtils.isEmpty(url) && trackers != null && trackers.containsKey(url);
    }

    /**
     * Get current download speed
     *
     * @param url Download URL being tracked
     * @param size Current downloaded size in bytes
     * @return Bytes per millisecond since the last sample, multiplied by 1024
     */
    public static long getSpeed(String url, long size) {
        if (TextUtils.isEmpty(url)) {
            return 0;
        }

        ensureMap();

        TrafficSample info = trackers.get(url);
        if (info == null) {
            return 0;
        }

        long speedKB;
        if (info.getTimestamp() == 0) {
            speedKB = 0;
        } else {
            long timeDiff = System.currentTimeMillis() - info.getTimestamp();
            speedKB = (timeDiff == 0) ? 0
                    : (long)(1.0 * (size - info.getBytes()) / timeDiff + 0.5);
        }

        return speedKB * 1024;
    }

    /**
     * Ensure the tracker map is initialized
     */
    private static void ensureMap() {
        if (trackers == null) {
            trackers = new HashMap<>(3);
        }
    }

    /**
     * Stop tracking a specific URL
     *
     * @param url Download URL to remove from tracking
     */
    public static void stopTracking(String url) {
        if (trackers != null && !TextUtils.isEmpty(url)) {
            trackers.remove(url);
        }
    }

    /**
     * Update the total size information for a URL
     *
     * @param url Download URL to update
     * @param size Total download size in bytes
     */
    public static void updateSize(String url, long size) {
        if (isTracked(url)) {
            TrafficSample info = trackers.get(url);
            if (info != null) {
                info.setSize(size);
            }
        }
    }
}
