package com.mobile.ffmpeg;

import com.arthenica.mobileffmpeg.b_2;

import callback.ExecuteCallback;
import executor.CommandExecutor;

/**
 * Adapts CommandExecutor, forwarding the command and callback unchanged.
 */
public class FFmpegImpl implements CommandExecutor {
    @Override
    public void execute(String s, ExecuteCallback executeCallback) {
        b_2.d(s, executeCallback);
    }
}
