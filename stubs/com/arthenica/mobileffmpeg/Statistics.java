package com.arthenica.mobileffmpeg;

/** Stand-in for mobile-ffmpeg's Statistics: the time (ms) of output written so far. */
public class Statistics {
    private final int time;

    public Statistics(int time) {
        this.time = time;
    }

    public int getTime() {
        return time;
    }
}
