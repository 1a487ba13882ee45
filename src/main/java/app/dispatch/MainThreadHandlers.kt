/*
 * Builds an asynchronous main-thread Handler and wraps it as mainDispatcher, so its messages are
 * not held back by sync barriers.
 */
package app.dispatch

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

@Volatile
private var choreographer: Choreographer? = null

@JvmField
val mainDispatcher: TimedDispatcher? = try {
    HandlerDispatcher(Looper.getMainLooper().createHandler(true))
} catch (t: Throwable) {
    null
}

fun Looper.createHandler(async: Boolean): Handler = if (!async) Handler(this)
else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
    Handler::class
        .java
        .getDeclaredMethod("createAsync", Looper::class.java)
        .invoke(null, this) as Handler
} else {
    // Before API 28, the hidden (Looper, Callback, Boolean) constructor is used; if it is missing,
    // the handler quietly falls back to a synchronous one.
    val constructor = try {
        Handler::class
            .java
            .getDeclaredConstructor(
                Looper::class.java,
                Handler.Callback::class.java,
                Boolean::class.javaPrimitiveType
            )
    } catch (e: NoSuchMethodException) {
        return Handler(this)
    }
    constructor.newInstance(this, null, true)
}
