/*
 * Each call of with or getInstance builds one request: load sets the source, placeholder sets the
 * resource shown first, and into starts the work. into looks in a shared LRU cache keyed by the
 * path text and, on a miss, shows the placeholder. It then decodes a downsampled bitmap on one
 * shared background thread, falling back to a video frame, caches it and posts it back to the main
 * thread. The view's tag carries the wanted path, so only the latest request for a recycled view
 * may set its picture.
 */
package app.image;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads a picture into an image view: the placeholder at once, then, off the main thread, the
 * image file itself or a video's thumbnail frame. Loaded pictures stay in a small memory cache.
 */
public final class ImageLoader {
    /**
     * Holds at most 32 bitmaps, counted per entry and not by byte size, because sizeOf is not
     * overridden.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<>(32);
    /**
     * One thread serves every load in submission order, so decodes never run in parallel.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Context context;
    private String path;
    private int placeholder;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public static ImageLoader getInstance(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader load(File file) {
        path = file.getAbsolutePath();
        return this;
    }

    /** a file Uri, or a content Uri read through the content resolver */
    public ImageLoader load(Uri uri) {
        // File Uris are reduced to their path so they decode through BitmapFactory.decodeFile; any
        // other Uri keeps its full text and is later told apart by its content scheme prefix.
        return load(ContentResolver.SCHEME_FILE.equals(uri.getScheme()) ? uri.getPath() : uri.toString());
    }

    /** a file path, or a content Uri as text */
    public ImageLoader load(String path) {
        this.path = path;
        return this;
    }

    /** a picture from the app's resources */
    public ImageLoader load(int resId) {
        // The resource id is stored as the placeholder, so into shows it and, when no path has
        // been set, stops there.
        return placeholder(resId);
    }

    public ImageLoader placeholder(int resId) {
        placeholder = resId;
        return this;
    }

    public void into(ImageView view) {
        final String wanted = path;
        // The tag is written before any early return, so an older load still running for this view
        // finds a different tag and drops its result.
        view.setTag(wanted);
        Bitmap cached = wanted == null ? null : CACHE.get(wanted);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        view.setImageResource(placeholder);
        if (wanted == null) return;
        // A view that is not laid out yet reports 0, so the screen size is used instead; for
        // example, a 0x0 view on a 1080x2340 screen asks for at least 1080x2340.
        final int reqWidth = view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
        final int reqHeight = view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
        WORKER.execute(() -> {
            Bitmap bitmap = decodeSampled(wanted, reqWidth, reqHeight);
            // A failed image decode, as happens for a video file, leads to a single-frame
            // thumbnail instead.
            if (bitmap == null) bitmap = videoFrame(wanted);
            if (bitmap == null) return;
            CACHE.put(wanted, bitmap);
            final Bitmap result = bitmap;
            MAIN.post(() -> {
                // Runs on the main thread; if the view has since been bound to another path, the
                // result is only cached and not shown.
                if (wanted.equals(view.getTag())) view.setImageBitmap(result);
            });
        });
    }

    /**
     * Reads only the bounds first, then doubles inSampleSize while both halved sides still reach
     * the requested size. For example, a 4000x3000 image for 1000x700 passes at 2 (2000x1500) and
     * at 4 (1000x750) but fails at 8 (500 wide), so it is decoded at sample size 4, about
     * 1000x750. If the bounds read fails, the loop leaves the sample size at 1 and the full decode
     * is still tried.
     */
    private Bitmap decodeSampled(String file, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(file, options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= reqWidth
                && options.outHeight / (options.inSampleSize * 2) >= reqHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return decode(file, options);
    }

    private Bitmap decode(String file, BitmapFactory.Options options) {
        // Text that starts with the content scheme is opened through the content resolver, and
        // anything else is treated as a file path; I/O and runtime failures give null, which into
        // treats as no picture.
        if (!file.startsWith(ContentResolver.SCHEME_CONTENT)) return BitmapFactory.decodeFile(file, options);
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(file))) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private Bitmap videoFrame(String file) {
        // File paths use the platform's mini thumbnail, while content Uris go through
        // MediaMetadataRetriever for a representative frame; the retriever is released in every
        // case, and failures of that release are ignored.
        if (!file.startsWith(ContentResolver.SCHEME_CONTENT)) return ThumbnailUtils.createVideoThumbnail(file, MediaStore.Images.Thumbnails.MINI_KIND);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, Uri.parse(file));
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
            }
        }
    }

    /** Drops the pictures held in memory. */
    public void clear() {
        // Affects every loader at once, because the cache is static.
        CACHE.evictAll();
    }
}
