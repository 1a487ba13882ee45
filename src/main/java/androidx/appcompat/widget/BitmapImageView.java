/*
 * Image view that will not display a BitmapDrawable whose bitmap is null or recycled.
 * setImageDrawable records the last BitmapDrawable it accepts and replaces an invalid one with
 * null. onDraw checks that recorded drawable on every draw and clears the image instead of drawing
 * once its bitmap has been recycled.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class BitmapImageView extends AppCompatImageView {
    private BitmapDrawable bitmapDrawable;

    public BitmapImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Skipping super.onDraw keeps Canvas from drawing a recycled bitmap, which throws.
        // setImageDrawable(null) also clears the field, so the check is not repeated.
        if (this.bitmapDrawable != null) {
            if (BitmapImageView.isBitmapInvalid(this.bitmapDrawable)) {
                setImageDrawable(null);
                return;
            }
        }

        super.onDraw(canvas);

    }

    @Override
    public void setImageDrawable(Drawable drawable) {

        BitmapDrawable bitmapDrawable = null;
        // Other drawables are shown unchanged and clear the recorded field, so onDraw does not
        // check them.
        if (drawable instanceof BitmapDrawable) {
            bitmapDrawable = (BitmapDrawable) drawable;
            if (BitmapImageView.isBitmapInvalid(bitmapDrawable)) {
                bitmapDrawable = null;
                drawable = null;
            }
        }
        this.bitmapDrawable = bitmapDrawable;
        super.setImageDrawable(drawable);

    }

    private static boolean isBitmapInvalid(BitmapDrawable bitmapDrawable) {
        Bitmap bitmap = bitmapDrawable.getBitmap();

        if (bitmap == null) {
            return true;
        } else {
            return bitmap.isRecycled();
        }

    }
}
