/*
 * An image view that always measures as a square whose side is the width it was given.
 */
package videodownloader.downloader.videoplayer.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class CustomSquareImageView extends AppCompatImageView {

    public CustomSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // Height is forced to the measured width whatever the height spec says; for example, a
        // 300px-wide view is 300px tall.
        setMeasuredDimension(width, width);
    }

}
