package com.arthenica.mobileffmpeg;

/**
 * Stand-in for mobile-ffmpeg's FFmpeg (a native library that no registry serves; the one served
 * ffmpeg build needs system libraries this machine lacks). It converts nothing: each command ends
 * with a failure code, so the callers take their failure path.
 */
public final class FFmpeg {
    /** The code a command ends with here: not done. */
    public static final int RETURN_CODE_UNAVAILABLE = 1;

    private FFmpeg() {
    }

    public static int execute(String command) {
        Config.log("ffmpeg is not available here, cannot run: " + command);
        return RETURN_CODE_UNAVAILABLE;
    }

    /**
     * Calls back at once on this thread with id 0, whereas the library runs commands in the
     * background.
     */
    public static long executeAsync(String command, ExecuteCallback callback) {
        callback.apply(0, execute(command));
        return 0;
    }
}
