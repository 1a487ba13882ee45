/*
 * Empty subclass that exposes the inherited COROUTINE_SUSPENDED marker.
 */
package coroutines

internal class CoroutineIntrinsics : CoroutineIntrinsicsBase() {

}
