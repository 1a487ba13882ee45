/*
 * Sends messages from Android to Dart over BasicMessageChannels on the given messenger, all
 * encoded with one shared, lazily built StandardMessageCodec. postEvent always moves to the main
 * looper before sending and discards the reply. sendElementHelper moves to the main looper only
 * when called from another thread. The remaining send methods send on the caller's thread and run
 * their callback once Dart replies. Each call creates a new channel object on a resolved channel
 * name.
 */
package analytics.bridge

import android.os.Handler
import android.os.Looper
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec
import app.res.StringResolver

internal class DartChannel(private val binaryMessenger: BinaryMessenger) {

    companion object {

        /**
         * Built on first access and then reused by every channel this class creates.
         */
        private val messengerHolder = lazy { StandardMessageCodec() }
        val messenger: MessageCodec<Any?> get() = messengerHolder.value

    }

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Receives the reply to an event message and discards it.
     */
    private fun ignoreReply(reply: Any?) {}

    fun postEvent(type: String, arg: String) {
        try {
            // The send runs later on the main thread. This catch sees only failures to post;
            // errors during sending are caught in sendEventMessage.
            mainHandler.post {
                sendEventMessage(type, arg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun sendEventMessage(type: String, arg: String) {
        try {
            BasicMessageChannel(
                binaryMessenger,
                StringResolver.resolve("", ""),
                messenger
            ).send(listOf(type, arg)) {
                ignoreReply(it)
            }
        } catch (err: Exception) {
            err.printStackTrace()
        }
    }

    fun sendUsageHint(nameArg: String, callback: () -> Unit) {
        BasicMessageChannel(
            binaryMessenger,
            StringResolver.resolve("", ""),
            messenger
        ).send(listOf(nameArg)) {
            // Runs when Dart replies, whatever the reply holds.
            callback()
        }
    }

    fun sendStartEditing(nameArg: String, isSaveInstArg: Boolean, callback: () -> Unit) {
        BasicMessageChannel(
            binaryMessenger,
            StringResolver.resolve("", ""),
            messenger
        ).send(listOf(nameArg, isSaveInstArg)) {
            callback()
        }
    }

    fun sendElementHelper(typeArg: String, successArg: Boolean, callback: () -> Unit) {
        // On the main thread the send happens at once. Otherwise it is posted to a new main-looper
        // Handler, so the callback runs later.
        if (ThreadUtils.isMainThread()) {
            BasicMessageChannel(
                binaryMessenger,
                StringResolver.resolve("", ""),
                messenger
            ).send(listOf(typeArg, successArg)) {
                callback()
            }
        } else {
            Handler(Looper.getMainLooper()).post {
                BasicMessageChannel(
                    binaryMessenger, StringResolver.resolve("", ""),
                    messenger
                ).send(listOf(typeArg, successArg)) {
                    callback()
                }
            }
        }
    }

    fun sendViewUpdater(typeArg: String, successArg: Boolean, callback: () -> Unit) {
        BasicMessageChannel(
            binaryMessenger,
            StringResolver.resolve("", ""),
            messenger
        ).send(listOf(typeArg, successArg)) {
            callback()
        }
    }

    fun sendRequirePermission(typeArg: String, callback: () -> Unit) {
        BasicMessageChannel(
            binaryMessenger, StringResolver.resolve("", ""),
            messenger
        ).send(listOf(typeArg)) {
            callback()
        }
    }

}
