/*
 * An autocomplete text field that can show its suggestion list for any text, even empty, and tells
 * a listener about short taps. On touch-down it records the time and starts tracking. Cancel stops
 * tracking. On release it calls the listener only if tracking is on and the press ended before the
 * long-press timeout. The view's own touch handling runs after this, and any exception it throws
 * is swallowed.
 */
package android.supprot.design.widgit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import util.SearchGuard;

public class CommonSearchView extends AppCompatAutoCompleteTextView {
    private boolean tracking;   // 是否跟踪手势

    private OnPreFocusListener preFocusListener;

    private long downTime;

    public CommonSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Measured from the downTime recorded on ACTION_DOWN, so this is only meaningful during a
     * press.
     */
    private boolean isLongPressed() {
        return System.currentTimeMillis() - downTime >= ViewConfiguration.getLongPressTimeout();
    }

    /**
     * Does nothing when SearchGuard reports blocked or the popup is already open. Otherwise it
     * filters and then shows the list, printing any exception instead of throwing it.
     */
    public void filterAndShow(CharSequence text, int keyCode) {
        try {
            if (SearchGuard.isBlocked()) return;
            if (!isPopupShowing()) {
                performFiltering(text, keyCode);
                showDropDown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always true, so filtering runs at any text length, including an empty field.
     */
    @Override
    public boolean enoughToFilter() {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                tracking = true;    // 记录按下时刻
                break;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;   // 取消事件，不再跟踪
                break;
            case MotionEvent.ACTION_UP:
                // With a 500 ms timeout, a 200 ms tap calls the listener before super.onTouchEvent
                // sees the release.
                if (tracking && !isLongPressed()) {
                    if (preFocusListener != null) preFocusListener.onPreFocus();
                }
                break;
        }

        try {
            return super.onTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void setOnPreFocusListener(OnPreFocusListener listener) {
        this.preFocusListener = listener;
    }

    public interface OnPreFocusListener {
        void onPreFocus();
    }
}
