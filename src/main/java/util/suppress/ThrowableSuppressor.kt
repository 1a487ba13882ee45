/*
 * Attaches suppressed exceptions to a Throwable through a method found by reflection and supplies
 * the default Random2 strategy. Subclasses may override either.
 */
package util.suppress

import random.DefaultRandom
import random.Random2
import java.lang.reflect.Method

open class ThrowableSuppressor {

    /**
     * Being an object, it looks up the methods once, on first use, and holds null for any method
     * that is absent.
     */
    private object ReflectionCache {
        /**
         * 通过反射缓存 Throwable 的 addSuppressed / getSuppressed 方法
         */
        @JvmField
        val addSuppressedMethod: Method? = Throwable::class.java.methods.firstOrNull {
            it.name == "addSuppressed"
                    && it.parameterTypes.single() == Throwable::class.java
        }

        @JvmField
        val getSuppressedMethod: Method? = Throwable::class.java.methods.firstOrNull {
            it.name == "getSuppressed"
        }
    }

    /**
     * 添加被抑制的异常
     */
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        // A null method makes this a no-op. Exceptions thrown by addSuppressed itself arrive
        // wrapped in InvocationTargetException.
        ReflectionCache.addSuppressedMethod?.invoke(cause, exception)
    }

    /**
     * 创建默认的 Random2 实例
     */
    open fun createStrategy(): Random2 = DefaultRandom()
}
