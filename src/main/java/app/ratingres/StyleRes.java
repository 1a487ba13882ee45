package app.ratingres;

/** The rating sheet's theme. */
public final class StyleRes {
    // main screen (browser, tabs, address input, bookmarks, history)
    public static int theme = videodownloader.downloader.videoplayer.R.style.RatingSheetTheme;
}
