/*
 * Two entry points: show with a type string, showDefault with none.
 */
package analytics.bridge

/** Shows a custom event's UI, by type or by default. */
interface ShowHandler {
    fun show(type: String)
    fun showDefault()
}
