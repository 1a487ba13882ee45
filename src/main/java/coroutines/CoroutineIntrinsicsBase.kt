/*
 * Opens CoroutineIntrinsicsBase for subclassing and exposes SuspendState.COROUTINE_SUSPENDED as a
 * static, untyped marker value.
 */
package coroutines

internal open class CoroutineIntrinsicsBase : CoroutineBase() {
    companion object {
        @JvmStatic
        val COROUTINE_SUSPENDED: Any
            get() {
                return SuspendState.COROUTINE_SUSPENDED
            }
    }
}
