/*
 * An EditText that shows its end compound drawable only while it holds text, and clears the text
 * when that icon is tapped. The icon is captured once at construction. Each text change then sets
 * the end drawable to it or to null, which also drops any start, top and bottom drawables.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ClearEditText extends androidx.appcompat.widget.AppCompatEditText {

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        initClearIcon();
    }

    /**
     * No initializer, so it is null while the super constructor runs; the null checks cover
     * onTextChanged calls made during construction.
     */
    private Drawable clearIcon;

    private void initClearIcon() {
        // Index 2 of the relative drawables is the end slot. It is read before updateClearIcon can
        // remove it, and the field keeps it while hidden.
        clearIcon = getCompoundDrawablesRelative()[2];
        updateClearIcon(getText());
    }

    private boolean isRtl() {
        return getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    private void updateClearIcon(CharSequence text) {
        if (clearIcon != null) {
            boolean visible = text != null && text.length() > 0;
            setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, visible ? clearIcon : null, null);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        updateClearIcon(text);
    }

    // Clears the text when the clear icon at the end of the field is tapped
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && clearIcon != null && length() > 0) {
            if (isRtl()) {
                // In RTL the icon is at the left. With a 48px-wide icon, a release at x=30 clears
                // the text and one at x=60 goes to normal handling.
                if (event.getX() < 0 || event.getX() > clearIcon.getBounds().width()) {
                    return super.onTouchEvent(event);
                }
            } else {
                // In LTR, with a 500px-wide view and a 48px icon, releases at x≥452 clear the
                // text; padding is not taken into account.
                if (event.getX() < getWidth() - clearIcon.getBounds().width()) {
                    return super.onTouchEvent(event);
                }
            }
            // setText fires onTextChanged, which hides the icon. Returning true consumes the
            // release.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
