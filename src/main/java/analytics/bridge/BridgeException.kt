package analytics.bridge

/**
 * [BridgeException] is a structured throwable that [ThreadUtils.toErrorList]
 * converts to a method-channel error payload.
 */
class BridgeException : Throwable() {

    /** Error code placed first in the error payload. */
    val type: String? = null

    /** Optional details payload delivered alongside the error. */
    val payload: Any? = null
    override val message: String? = null

}
