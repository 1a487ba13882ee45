/*
 * Keeps at most one screen in DISPATCHER and opens two channels whose handlers call it. Each
 * handler replies true when a screen was registered and got the call, false when none was, so Dart
 * can tell the message went nowhere. register replaces any earlier screen, and clear drops it when
 * the screen goes.
 */
package analytics.bridge;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

/**
 * A screen that waits for an ad (the language screen): Dart tells the registered one to hide its
 * loading view or to show the ads that are ready.
 */
public interface ProgressTracker {
    void hideLoading();

    void refreshAds();

    Dispatcher DISPATCHER = new Dispatcher();

    /** channels "ProgressTracker.hideLoading" and "ProgressTracker.refreshAds" */
    static void setUp(BinaryMessenger messenger) {
        new BasicMessageChannel<>(messenger, "ProgressTracker.hideLoading", new StandardMessageCodec())
                .setMessageHandler((message, reply) -> {
                    // Read once into a local, so the check and the call use the same screen.
                    ProgressTracker tracker = DISPATCHER.tracker;
                    if (tracker != null) tracker.hideLoading();
                    reply.reply(tracker != null);
                });
        new BasicMessageChannel<>(messenger, "ProgressTracker.refreshAds", new StandardMessageCodec())
                .setMessageHandler((message, reply) -> {
                    ProgressTracker tracker = DISPATCHER.tracker;
                    if (tracker != null) tracker.refreshAds();
                    reply.reply(tracker != null);
                });
    }

    final class Dispatcher {
        private ProgressTracker tracker;

        public void register(ProgressTracker screen) {
            tracker = screen;
        }

        public void clear() {
            tracker = null;
        }
    }
}
