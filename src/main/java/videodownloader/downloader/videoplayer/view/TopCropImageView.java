/*
 * An image view that scales its drawable through the image matrix to cover the padded area and
 * crops the overflow on the right or bottom. The matrix is recomputed around every frame change
 * and layout.
 */
package videodownloader.downloader.videoplayer.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TopCropImageView extends ImageView {


    public TopCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupScaleType();
    }

    private void setupScaleType() {
        setScaleType(ScaleType.MATRIX);
    }

    // Scales the drawable to fill the view, anchored at the top-left corner
    private void updateImageMatrix() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        Matrix matrix = getImageMatrix();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        float scale;
        // Compares aspect ratios by cross-multiplying to avoid division. A drawable 200x100 in a
        // 100x100 area is wider, so scale = 100/100 = 1 and the right half is cropped.
        if (drawableWidth * viewHeight > drawableHeight * viewWidth) {
            scale = (float) viewHeight / (float) drawableHeight;
        } else {
            scale = (float) viewWidth / (float) drawableWidth;
        }
        // Only scaling is set, with no translation, so the image stays pinned to the top-left.
        matrix.setScale(scale, scale);
        setImageMatrix(matrix);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs after layout so that getWidth and getHeight reflect the final size.
        updateImageMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        updateImageMatrix();
        return super.setFrame(l, t, r, b);
    }

}
