package com.arthenica.mobileffmpeg;

/** Stand-in for mobile-ffmpeg's ExecuteCallback: an execution id and its return code. */
public interface ExecuteCallback {
    void apply(long executionId, int returnCode);
}
