/*
 * Sizes itself in onMeasure from its drawable's aspect ratio and measures normally when there is
 * none.
 */
package android.supprot.design.widgit.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An image view that takes its full width and a height in the image's proportions. */
public class ScalingImageView extends AppCompatImageView {
    public ScalingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        // No drawable or no positive intrinsic width, as for a ColorDrawable's -1, falls back,
        // which also keeps the division below from dividing by zero.
        if (d == null || d.getIntrinsicWidth() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: width 1080 and a 1920×1080 image give 1080*1080/1920 = 607 by integer division;
        // the height spec is ignored.
        setMeasuredDimension(width, width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
    }
}
