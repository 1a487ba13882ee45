package com.arthenica.mobileffmpeg;

/** Stand-in for mobile-ffmpeg's statistics callback, in the two-argument form its callers use (statistics, total time in ms). */
public interface StatisticsCallback {
    void apply(Statistics statistics, long timeInMilliseconds);
}
