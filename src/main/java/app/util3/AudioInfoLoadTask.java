/*
 * Runs per list row: doInBackground reads title, artist and embedded picture from the file at
 * path, writing the picture to a cache file. onPostExecute then runs on the main thread, stores
 * the result in the shared cache map and, only if the title view's tag still equals path, fills
 * the row's views. The tag check guards recycled rows that were rebound to another file while the
 * task ran.
 */
package app.util3;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import app.media.AudioInfo;

/**
 * Reads an audio file's tags off the main thread, keeps them in the list's cache and shows them in
 * the row, if the row still shows that file (its title view's tag is the path).
 */
public class AudioInfoLoadTask extends AsyncTask<String, Void, AudioInfo> {
    private final Activity activity;
    private final ImageView cover;
    private final TextView title, artist;
    private final String path;
    /**
     * Shared with the list, keyed by file path; written only on the main thread in onPostExecute.
     */
    private final HashMap<String, AudioInfo> cache;

    public AudioInfoLoadTask(Activity activity, ImageView cover, TextView title, TextView artist, String path, HashMap<String, AudioInfo> cache) {
        this.activity = activity;
        this.cover = cover;
        this.title = title;
        this.artist = artist;
        this.path = path;
        this.cache = cache;
    }

    @Override
    protected AudioInfo doInBackground(String... params) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // An unreadable path makes this throw, which the catch turns into null, so nothing is
            // cached.
            retriever.setDataSource(path);
            Uri coverUri = null;
            byte[] picture = retriever.getEmbeddedPicture();
            if (picture != null) {
                // The name depends only on path.hashCode(), so reloading the same path overwrites
                // the same file.
                File file = new File(activity.getCacheDir(), "cover_" + path.hashCode() + ".jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(picture);
                }
                coverUri = Uri.fromFile(file);
            }
            // extractMetadata can return null for missing tags; onPostExecute skips empty values.
            return new AudioInfo(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE),
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST), coverUri);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Release runs on every path, including failures, and its own errors are ignored.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected void onPostExecute(AudioInfo info) {
        // No caching on failure or when the activity is finishing, so a later bind can try again.
        if (info == null || activity.isFinishing()) return;
        // Cached before the tag check, so the result is kept even when the row now shows another
        // file.
        cache.put(path, info);
        if (!path.equals(title.getTag())) return;
        if (!TextUtils.isEmpty(info.getTitle())) title.setText(info.getTitle());
        if (info.getCoverUri() != null) ImageLoadHelper.loadUri(activity, cover, info.getCoverUri());
        // The artist view is made visible only when there is an artist; otherwise its visibility
        // is left as it was.
        if (!TextUtils.isEmpty(info.getArtist())) {
            artist.setVisibility(View.VISIBLE);
            artist.setText(info.getArtist());
        }
    }
}
