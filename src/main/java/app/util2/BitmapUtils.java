/*
 * Returns scaled or cropped copies of a bitmap, turning any runtime failure into a null result
 * that callers must check.
 */
package app.util2;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapUtils {
    /** the bitmap scaled by sx, sy; null when it can't be */
    public static Bitmap scale(Bitmap bitmap, float sx, float sy) {
        try {
            Matrix matrix = new Matrix();
            matrix.postScale(sx, sy);
            // The filter flag smooths the result; a zero or negative scale gives a zero size,
            // which createBitmap rejects, so null is returned.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** the middle band of the bitmap, heightRatio of its width high; null when it can't be cut */
    public static Bitmap crop(Bitmap bitmap, float heightRatio) {
        try {
            // Example: width 100, height 300, ratio 0.5 gives height 50 and top 125, so rows 125
            // to 174; a ratio of 0 gives height 0 and null.
            int height = Math.min(bitmap.getHeight(), Math.round(bitmap.getWidth() * heightRatio));
            return Bitmap.createBitmap(bitmap, 0, (bitmap.getHeight() - height) / 2, bitmap.getWidth(), height);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
