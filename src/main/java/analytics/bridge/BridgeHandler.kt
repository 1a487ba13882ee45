/*
 * Registers one BasicMessageChannel per method with StandardMessageCodec. Each handler takes its
 * arguments by position, calls the matching method and replies with a one-element list holding the
 * result, or with ThreadUtils' error list when the call throws. Passing null for api removes all
 * six handlers.
 */
package analytics.bridge

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec

/** What Dart asks of the host, one channel a method ("BridgeHandler.<method>", arguments as a list). */
interface BridgeHandler {
    fun setProperty(key: String, value: String)
    fun getValue(type: String): String
    fun checkFeature(type: String): Boolean
    fun setCallbackState(type: String, showType: String)
    fun triggerAction(type: String)
    fun logEvent(event: String)

    companion object {
        fun setUp(messenger: BinaryMessenger, api: BridgeHandler?) {
            fun channel(name: String, call: (BridgeHandler, List<Any?>) -> Any?) {
                BasicMessageChannel(messenger, "BridgeHandler.$name", StandardMessageCodec()).setMessageHandler(
                    if (api == null) null else BasicMessageChannel.MessageHandler { message, reply ->
                        val args = message as? List<Any?> ?: emptyList()
                        reply.reply(try {
                            listOf(call(api, args))
                        } catch (t: Throwable) {
                            ThreadUtils.toErrorList(t)
                        })
                    })
            }
            // Each argument is cast by position; a missing or wrongly typed one is caught above
            // and returned as an error reply.
            channel("setProperty") { h, a -> h.setProperty(a[0] as String, a[1] as String) }
            channel("getValue") { h, a -> h.getValue(a[0] as String) }
            channel("checkFeature") { h, a -> h.checkFeature(a[0] as String) }
            channel("setCallbackState") { h, a -> h.setCallbackState(a[0] as String, a[1] as String) }
            channel("triggerAction") { h, a -> h.triggerAction(a[0] as String) }
            channel("logEvent") { h, a -> h.logEvent(a[0] as String) }
        }
    }
}
