/*
 * Runs each command through mobile-ffmpeg's FFmpeg.executeAsync, returning at once and reporting
 * the result through the given callback.
 */
package com.mobile.ffmpeg;

import com.arthenica.mobileffmpeg.FFmpeg;

import com.arthenica.mobileffmpeg.ExecuteCallback;
import executor.CommandExecutor;

public class FFmpegImpl implements CommandExecutor {
    @Override
    public void execute(String command, ExecuteCallback executeCallback) {
        FFmpeg.executeAsync(command, executeCallback);
    }
}
