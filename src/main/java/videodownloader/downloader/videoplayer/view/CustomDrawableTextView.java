/*
 * A text view that reads start, end, top and bottom compound drawables from custom XML attributes.
 * It can tint the start drawable white and applies all four as relative compound drawables at
 * construction.
 */
package videodownloader.downloader.videoplayer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.drawable.DrawableCompat;

import res.StyleableRes;

public class CustomDrawableTextView extends AppCompatTextView {


    public CustomDrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyDrawables(context, attrs);
    }

    /**
     * Returns without changes when inflated with no attribute set.
     */
    void applyDrawables(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableRes.DRAWABLE_ATTRS);
        Drawable start = typedArray.getDrawable(StyleableRes.START_DRAWABLE);
        Drawable end = typedArray.getDrawable(StyleableRes.END_DRAWABLE);
        Drawable bottom = typedArray.getDrawable(StyleableRes.BOTTOM_DRAWABLE);
        Drawable top = typedArray.getDrawable(StyleableRes.TOP_DRAWABLE);
        boolean tintEnabled = typedArray.getBoolean(StyleableRes.TINT_ENABLED, false);
        if (start != null && tintEnabled) {
            // mutate() gives this view its own drawable state, so the tint does not spread to
            // other users of the same resource.
            start.mutate();
            DrawableCompat.setTint(start, getResources().getColor(android.R.color.white));
        }
        // The argument order is start, top, end, bottom. Missing attributes are passed as null,
        // which leaves that side empty.
        setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
        typedArray.recycle();
    }

}
