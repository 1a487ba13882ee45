package analytics.bridge

/**
 * [BridgeException] is a structured throwable that [ThreadUtils.toErrorList]
 * converts to a method-channel error payload.
 */
class BridgeException(type: String?, message: String? = null, payload: Any? = null) : Throwable() {

    /** Error code placed first in the error payload. */
    val type: String? = type

    /** Optional details payload delivered alongside the error. */
    val payload: Any? = payload
    override val message: String? = message

}
