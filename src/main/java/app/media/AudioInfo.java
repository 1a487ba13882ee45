/*
 * Immutable holder for an audio track's title, artist and cover Uri, which are set once in the
 * constructor and only read through getters; nothing checks them, so any of them may be null.
 */
package app.media;

import android.net.Uri;

/** An audio file's tags: title, artist and its cover picture (a file written beside the app's cache). */
public class AudioInfo {
    private final String title;
    private final String artist;
    private final Uri coverUri;

    public AudioInfo(String title, String artist, Uri coverUri) {
        this.title = title;
        this.artist = artist;
        this.coverUri = coverUri;
    }

    public String getTitle() { return title; }
    public String getArtist() { return artist; }
    public Uri getCoverUri() { return coverUri; }
}
