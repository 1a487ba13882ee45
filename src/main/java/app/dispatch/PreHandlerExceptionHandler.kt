/*
 * Exception handler that, only on API 26 and 27, passes an exception to the Thread pre-handler,
 * which it finds by reflection once and then caches.
 */
package app.dispatch

import U7.a_2
import U7.i_2
import android.os.Build
import m8.M_2
import java.lang.reflect.Method
import java.lang.reflect.Modifier

class PreHandlerExceptionHandler : a_2(M_2.y1), M_2 {

    // 尚未查找时保存自身，查找后缓存结果（可能为 null）
    @Volatile
    private var preHandler: Any? = this

    private fun getPreHandler(): Method? {
        val result = preHandler
        // Any value other than this means the lookup already ran, and a cached null is returned as
        // is, so a failed lookup is never retried.
        if (result !== this) return result as Method?
        preHandler = try {
            val method = Thread::class
                .java
                .getDeclaredMethod("getUncaughtExceptionPreHandler")
            // Only a public static method is kept, since invoke(null) below needs a static target.
            if (!Modifier.isPublic(method.modifiers) || !Modifier.isStatic(method.modifiers)) null
            else method
        } catch (t: Throwable) {
            null
        }
        return preHandler as? Method
    }

    override fun handleException(context: i_2, exception: Throwable) {
        // 仅在 API 26、27 上交给系统的预处理器
        if (Build.VERSION.SDK_INT in 26..27) {
            // If no method was found or it returns no handler, the exception is dropped without
            // reaching any handler.
            val reference = getPreHandler()
                ?.invoke(null)
                    as? Thread.UncaughtExceptionHandler
                ?: return
            reference.uncaughtException(Thread.currentThread(), exception)
        }
    }
}
