/*
 * Keeps one RecordAdFactory for the whole process. Its initialized flag is its only state: load
 * sets it and does nothing else with the activity, and reset clears it.
 */
package adholder

import android.app.Activity
import android.view.ViewGroup

/** Holds the native ad shown in the download-finished popup: loaded once, attached into the popup's ad layout. */
object AdHolder {
    @JvmField
    val recordFactory = RecordAdFactory()

    class RecordAdFactory {
        var initialized = false
            private set

        fun reset() {
            initialized = false
        }

        fun load(activity: Activity) {
            initialized = true
        }

        /** true when the container already holds the ad */
        fun isAttached(activity: Activity, container: ViewGroup?): Boolean = container != null && container.childCount > 0
    }
}
