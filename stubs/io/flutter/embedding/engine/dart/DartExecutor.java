package io.flutter.embedding.engine.dart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;

/**
 * Stand-in for Flutter's DartExecutor. There is no Dart code here: the stand-in Dart side records the
 * entrypoint it was started with and every message the app sends it (answering each with null), and
 * sendToHost delivers a message to the handler the app set on a channel, as Dart would.
 */
public class DartExecutor implements BinaryMessenger {
    /** every message the app sent, as {channel, message} */
    public static final List<Object[]> received = new ArrayList<>();
    public DartEntrypoint entrypoint;
    public List<String> entrypointArgs;
    private final Map<String, BasicMessageChannel.MessageHandler<Object>> handlers = new HashMap<>();

    public void executeDartEntrypoint(DartEntrypoint entrypoint, List<String> args) {
        // Only recorded; no Dart code runs.
        this.entrypoint = entrypoint;
        this.entrypointArgs = args;
    }

    @Override
    public void send(String channel, Object message, BasicMessageChannel.Reply<Object> reply) {
        received.add(new Object[]{channel, message});
        // The null reply comes before send returns, unlike Flutter, which answers later on the
        // platform thread.
        if (reply != null) reply.reply(null);
    }

    @Override
    public void setMessageHandler(String channel, BasicMessageChannel.MessageHandler<Object> handler) {
        handlers.put(channel, handler);
    }

    /** a message from the Dart side to the app's handler on that channel; the answer goes to reply */
    public boolean sendToHost(String channel, Object message, BasicMessageChannel.Reply<Object> reply) {
        BasicMessageChannel.MessageHandler<Object> handler = handlers.get(channel);
        if (handler == null) return false;
        // Without a reply, the handler's answer is dropped.
        handler.onMessage(message, reply != null ? reply : r -> { });
        return true;
    }

    public static class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }
    }
}
