/*
 * Maps the share texts and a set of dialog titles and messages to string ids. The three share
 * entries can be reassigned; the rest are fixed.
 */
package app.resources;

import videodownloader.downloader.videoplayer.R;

/** String ids under the names the code uses. */
public final class MessageRes {
    public static int shareMessage = R.string.share_message;
    public static int shareChooserTitle = R.string.share_chooser_title;
    /**
     * confirmMessage points at share_confirm_message, so its name is shorter than the resource it
     * names.
     */
    public static int confirmMessage = R.string.share_confirm_message;

    /**
     * Each title and message here is its own resource, so changing one text leaves the others as
     * they are.
     */
    public static final int positiveLabel = R.string.positive_label;
    public static final int primaryTitle = R.string.primary_title;
    public static final int message = R.string.message;
    public static final int altTitle = R.string.alt_title;
    public static final int altMessage = R.string.alt_message;
    public static final int neutralTitle = R.string.neutral_title;
    public static final int neutralMessage = R.string.neutral_message;
    public static final int secondTitle = R.string.second_title;
    /**
     * firstResultMessage and resultMessage are separate resources, so the two texts can differ.
     */
    public static final int firstResultMessage = R.string.first_result_message;
    public static final int resultMessage = R.string.result_message;
    public static final int exitTitle = R.string.exit_title;
    public static final int exitMessage = R.string.exit_message;
}
