/*
 * A Glide decoder that turns a video into a Bitmap, preferring the MediaStore thumbnail and
 * falling back to Glide's frame decoding. The constructor wraps a ThumbnailFetcher in a
 * FileDescriptorBitmapDecoder, and decode passes the wrapper's file descriptor to it.
 * ThumbnailFetcher finds the video's MediaStore id by path and caches it, then asks MediaStore for
 * a MINI_KIND thumbnail. If that gives no usable bitmap, it calls VideoBitmapDecoder's decode.
 */
package app.util3;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.IOException;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.model.ImageVideoWrapper;
import com.bumptech.glide.load.resource.bitmap.FileDescriptorBitmapDecoder;
import com.bumptech.glide.load.resource.bitmap.VideoBitmapDecoder;

import app.res.StringResolver;

public class VideoThumbnailDecoder implements ResourceDecoder<ImageVideoWrapper, Bitmap> {
    /**
     * Stays null when the context was null, and decode then returns null.
     */
    private FileDescriptorBitmapDecoder loader;

    public VideoThumbnailDecoder(Context context, String filePath) {
        if (context != null) {
            loader = new FileDescriptorBitmapDecoder(new ThumbnailFetcher(filePath, context), Glide.get(context).getBitmapPool(), DecodeFormat.DEFAULT);
        }
    }

    /**
     * Rejects null, recycled and zero-size bitmaps, so an empty thumbnail still leads to the
     * frame-decoding fallback.
     */
    public static boolean isValidBitmap(Bitmap srcBm) {
        return srcBm != null && !srcBm.isRecycled() && srcBm.getWidth() != 0 && srcBm.getHeight() != 0;
    }

    /**
     * Queries MediaStore's external video table with the path as the only selection argument and
     * returns the first row's id. No row, or any exception, returns 0, which the caller treats as
     * "not found".
     */
    private static long findVideoId(Context context, String path) {
        ContentResolver crThumb = context.getContentResolver();
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {StringResolver.resolve("", "")};
        String whereClause = StringResolver.resolve("", "");
        Cursor bCur = null;
        try {
            bCur = crThumb.query(uri, projection, whereClause, new String[]{path}, null);
            if (bCur != null && bCur.moveToFirst()) {
                int videoProjection = bCur.getColumnIndexOrThrow(StringResolver.resolve("", ""));
                return bCur.getLong(videoProjection);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early return inside the try.
            CommonUtils.closeCursor(bCur);
        }
        return 0;
    }

    /**
     * Also catches OutOfMemoryError, so a thumbnail too large to decode yields null instead of
     * ending the process.
     */
    private static Bitmap getVideoThumbnail(Context context, long videoId, int kind) {
        try {
            ContentResolver crThumb = context.getContentResolver();
            Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(crThumb, videoId, kind, new BitmapFactory.Options());
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getId() {
        // Glide uses this string as part of its cache key for results from this decoder.
        return StringResolver.resolve("", "");
    }

    @Override
    public Resource<Bitmap> decode(ImageVideoWrapper source, int width, int height) throws IOException {
        ParcelFileDescriptor fileDescriptor = source.getFileDescriptor();
        return loader != null ? loader.decode(fileDescriptor, width, height) : null;
    }

    private static class ThumbnailFetcher extends VideoBitmapDecoder {
        private String path;
        private long videoId;
        private final Context appContext;

        /**
         * Keeps the application context, so the fetcher does not hold on to an Activity.
         */
        private ThumbnailFetcher(String path, Context context) {
            this.path = path;
            this.appContext = context.getApplicationContext();
        }

        @Override
        public Bitmap decode(ParcelFileDescriptor fileDescriptor, BitmapPool options, int requestedWidth, int requestedHeight, DecodeFormat downsampleStrategy) throws IOException {
            // A failed lookup leaves videoId at 0, so a file that MediaStore has not indexed is
            // queried again on every decode.
            if (videoId == 0 && !TextUtils.isEmpty(path)) {
                videoId = findVideoId(appContext, path);
            }
            Bitmap bitmap = null;
            if (videoId != 0) {
                bitmap = getVideoThumbnail(appContext, videoId, MediaStore.Video.Thumbnails.MINI_KIND);
            }

            if (isValidBitmap(bitmap)) {
                return bitmap;
            } else {
                // Extracts a frame from the file descriptor through the parent decoder.
                return super.decode(fileDescriptor, options, requestedWidth, requestedHeight, downsampleStrategy);
            }
        }
    }
}
