/*
 * Launcher that opens UserFeedbackActivity through startActivity, so no result comes back and
 * neither the request code nor the referrer reaches the screen.
 */
package app.dialogs;

import android.content.Context;
import android.content.Intent;

import videodownloader.downloader.videoplayer.activity.UserFeedbackActivity;

import launch.Launcher;

/**
 * Opens the in-app feedback screen.
 */
public class FeedbackStarter implements Launcher {
    @Override
    public void launch(Context context, int requestCode, String referrer) {
        Intent intent = new Intent(context, UserFeedbackActivity.class);
        context.startActivity(intent);
    }
}
