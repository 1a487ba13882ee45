/*
 * Text field that catches the back key before the input method sees it, calling onBackPressed on
 * key release and consuming the event, while other keys pass through unchanged.
 */
package videodownloader.downloader.videoplayer.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText

class BackAwareEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {

    var onBackPressed: (() -> Unit)? = null //  返回键监听
    override fun dispatchKeyEventPreIme(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            onBackPressed?.invoke()
            return true
        }
        return super.dispatchKeyEventPreIme(event)
    }
}
