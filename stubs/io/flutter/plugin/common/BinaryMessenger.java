package io.flutter.plugin.common;

/**
 * Stand-in for the Flutter engine's BinaryMessenger (no Flutter engine or Dart code here): messages
 * travel between the app and the stand-in Dart side as objects, not encoded bytes.
 */
public interface BinaryMessenger {
    /**
     * Replies go through the channel's Reply type, not Flutter's BinaryReply.
     */
    void send(String channel, Object message, BasicMessageChannel.Reply<Object> reply);

    void setMessageHandler(String channel, BasicMessageChannel.MessageHandler<Object> handler);
}
