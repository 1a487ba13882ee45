package app.resources;

import videodownloader.downloader.videoplayer.R;

/** String resource ids, by the names its callers use. */
public final class MessageRes {
    public static final int positiveLabel = R.string.positive_label;
    public static final int primaryTitle = R.string.primary_title;
    public static final int message = R.string.message;
    public static final int altTitle = R.string.alt_title;
    public static final int altMessage = R.string.alt_message;
    public static final int neutralTitle = R.string.neutral_title;
    public static final int neutralMessage = R.string.neutral_message;
    public static final int secondTitle = R.string.second_title;
    public static final int firstResultMessage = R.string.first_result_message;
    public static final int resultMessage = R.string.result_message;
    public static final int exitTitle = R.string.exit_title;
    public static final int exitMessage = R.string.exit_message;
    public static final int shareMessage = R.string.share_message;
    public static final int shareChooserTitle = R.string.share_chooser_title;
    public static final int confirmMessage = R.string.confirm_message;
}
