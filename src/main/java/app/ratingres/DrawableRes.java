package app.ratingres;

/** The rating sheet's drawables. */
public final class DrawableRes {
    // main screen (browser, tabs, address input, bookmarks, history)
    public static int starFilled = videodownloader.downloader.videoplayer.R.drawable.ic_star_filled;
    public static int starEmpty = videodownloader.downloader.videoplayer.R.drawable.ic_star_empty;
}
