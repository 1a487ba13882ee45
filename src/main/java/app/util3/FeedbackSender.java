/*
 * Forwards feedback text to a supplied Launcher.
 */
package app.util3;

import android.content.Context;

import launch.Launcher;

/** Sends the rating prompt's feedback: opens the feedback screen through the launcher it is given, with the prompt's text. */
public class FeedbackSender {

    public void sendFeedback(Context context, Launcher launcher, String text) {
        // Always passes 0 as the second argument.
        launcher.launch(context, 0, text);
    }
}
