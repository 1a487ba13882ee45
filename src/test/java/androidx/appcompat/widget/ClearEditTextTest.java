package androidx.appcompat.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;

import androidx.appcompat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A tap on the clear icon at the field's end clears the text, also when the field is not at the screen's left edge;
 * on an empty field, where the icon is hidden, a tap there is an ordinary tap. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClearEditTextTest {

    @Test
    public void tapOnClearIconClearsTextTapElsewhereKeepsIt() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_AppCompat_Light);
        ClearEditText field = new ClearEditText(context, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.drawableEnd, "@drawable/app_ic_video_c").build());
        field.setText("abc");
        field.layout(200, 0, 600, 80);  // 400px wide, 200px from the screen's left edge; the icon is 24px

        field.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 40, 0));
        assertEquals("abc", field.getText().toString());
        field.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 390, 40, 0));
        assertEquals("", field.getText().toString());
    }

    @Test
    public void tapAtTheEndOfAnEmptyFieldFocusesIt() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_AppCompat_Light);
        ClearEditText field = new ClearEditText(context, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.drawableEnd, "@drawable/app_ic_video_c").build());
        field.layout(200, 0, 600, 80);  // empty: the clear icon is hidden

        field.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 390, 40, 0));
        field.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 390, 40, 0));
        assertTrue(field.isFocused());
    }
}
