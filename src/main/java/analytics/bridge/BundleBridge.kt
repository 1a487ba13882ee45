/*
 * Registers a handler that ignores the message and always replies null, so each ack from Dart is
 * answered and nothing else happens on the host.
 */
package analytics.bridge

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec

/** The channel on which Dart acknowledges the bundle events the host sends it ("BundleBridge.ack"). */
object BundleBridge {
    fun setUp(messenger: BinaryMessenger) {
        BasicMessageChannel(messenger, "BundleBridge.ack", StandardMessageCodec())
            .setMessageHandler { _, reply -> reply.reply(null) }
    }
}
