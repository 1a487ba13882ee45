package com.arthenica.mobileffmpeg;

/** Stand-in for mobile-ffmpeg's Config: keeps the statistics callback (no command runs, so it is never called). */
public final class Config {
    private static StatisticsCallback statisticsCallback;

    private Config() {
    }

    /**
     * Only stored here; the library calls it while a command runs.
     */
    public static void enableStatisticsCallback(StatisticsCallback callback) {
        statisticsCallback = callback;
    }

    static void log(String message) {
        System.err.println("mobile-ffmpeg stand-in: " + message);
    }
}
