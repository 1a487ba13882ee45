/*
 * A Lottie animation view whose height comes from its width and a width:height ratio read from XML
 * attributes.
 */
package videodownloader.downloader.videoplayer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

import res.StyleableRes;

public class MyLottiView extends LottieAnimationView {

    private int widthRatio = 1, heightRatio = 1;

    public MyLottiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    // Height follows the measured width by the configured ratio
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Integer math: with ratio 16:9 and width 320 the height is 320*9/16 = 180, and the
        // fraction is dropped.
        int height = width * heightRatio / widthRatio;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    /**
     * Both ratios default to 1, which gives a square view when the attributes are absent.
     */
    void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableRes.LOTTI_ATTRS);
        widthRatio = typedArray.getInt(StyleableRes.WIDTH_RATIO_ATTR, 1);
        heightRatio = typedArray.getInt(StyleableRes.HEIGHT_RATIO_ATTR, 1);
    }
}
