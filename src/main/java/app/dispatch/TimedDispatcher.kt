/*
 * Sealed base whose D always delegates to Y_2's implementation rather than M0_2's.
 */
package app.dispatch

import U7.i_2
import m8.M0_2
import m8.Y_2
import m8.i0_2

sealed class TimedDispatcher : M0_2(), Y_2 {
    override fun D(timeMillis: Long, block: Runnable, context: i_2): i0_2 =
        super<Y_2>.D(timeMillis, block, context)
}
