/*
 * These are the callbacks the rate dialog calls. onStore and onFeedback both receive the chosen
 * score, and implementers decide what each one does.
 */
package callback

/** What the rate dialog (app.rate.dialog.RateDialog) reports: its events, errors, closing and the chosen score. */
interface RateListener {
    fun logEvent(category: String, action: String, label: String)
    fun logError(error: Throwable)
    fun onCancel()
    fun onDismiss()
    fun onStore(score: Int)
    fun onFeedback(score: Int)
}
