package analytics.bridge

import android.os.Looper
import android.util.Log
import app.res.StringResolver

/**
 * Main-thread check and error-shaping helpers used by the bridge.
 */
object ThreadUtils {

    fun isMainThread(): Boolean {
        return isMainLooper()
    }

    fun toErrorList(exception: Throwable): List<Any?> = buildErrorList(exception)

    /** True whenever the current [Looper] is the application's main looper. */
    private fun isMainLooper(): Boolean {
        return try {
            Looper.myLooper() == Looper.getMainLooper()
        } catch (exception: Exception) {
            exception.printStackTrace()
            false
        }
    }


    fun logError(msg: String) {
        Log.e(StringResolver.resolve("", ""), msg)
    }

    /**
     * Shapes a throwable into the three-element method-channel error payload
     * `[type, message, details]`.
     *
     * - [BridgeException] instances expose their [BridgeException.type],
     *   message and payload verbatim.
     * - Any other throwable is flattened to `simpleName`, `toString`, and a
     *   concatenated cause + stack-trace detail block.
     *
     * Side effect: always logs the error via [logError] before returning.
     */
    private fun buildErrorList(exception: Throwable): List<Any?> {
        if (exception is BridgeException) {
            val list = listOf(exception.type, exception.message, exception.payload)
            logError(exception.type + " " + exception.message)
            return list
        }

        val list = listOf(
            exception::class.java.simpleName,
            exception.toString(),
            StringResolver.resolve("", "") + exception.cause + StringResolver.resolve("", "") + Log.getStackTraceString(
                exception
            )
        )
        logError(exception::class.java.simpleName + " " + exception)
        return list
    }
}
