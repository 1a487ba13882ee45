/*
 * One in-memory flag for the whole process; nothing persists it.
 */
package ads

/** Whether the page interstitial is switched off: starts false, only a test sets it. */
object AdFreeState {
    var isActive = false
}
