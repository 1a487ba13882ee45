/*
 * Names three coroutine states: suspended, undecided, and resumed.
 */
package coroutines

enum class SuspendState {
    COROUTINE_SUSPENDED, UNDECIDED, RESUMED
}
