/*
 * Only asks AttributionReporter for the referrer, with a null second argument. Any throwable is
 * printed rather than thrown, so the engine's start goes on.
 */
package analytics.bridge

import android.app.Application
import app.attribution.AttributionReporter

/** Starts install attribution when the analytics engine starts: the Play install referrer, sent to Dart as event "3". */
internal object InstallTracker {
    fun initialize(app: Application, channel: DartChannel?, isByCustomEvent: Boolean) {
        try {
            AttributionReporter().fetchReferrer(app, null)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }
}
