/*
 * Exposes the registered splash to Dart over three Flutter basic message channels. setUp installs
 * the handlers once per messenger. Each handler reads Registry.host when a message arrives, so a
 * splash registered after setUp is still reached. When no splash is registered, the handler
 * replies false.
 */
package bridge;

import androidx.fragment.app.Fragment;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

/**
 * The splash screen as the Dart side drives it: once consent and the splash ad are settled, Dart
 * calls showSplashAd and then onSplashFinished on the splash that is registered.
 */
public interface SplashHost {
    void replaceFragment(int id, Fragment fragment);

    void showSplashAd();

    void onSplashFinished();

    boolean isSelectLgNeeded();

    /**
     * Interface fields are implicitly static and final, so this one Registry is shared by every
     * implementer and by setUp.
     */
    Registry registry = new Registry();

    /** channels "SplashHost.showSplashAd", "SplashHost.onSplashFinished", "SplashHost.isSelectLgNeeded" */
    static void setUp(BinaryMessenger messenger) {
        new BasicMessageChannel<>(messenger, "SplashHost.showSplashAd", new StandardMessageCodec())
                .setMessageHandler((message, reply) -> {
                    SplashHost host = registry.host;
                    if (host != null) host.showSplashAd();
                    // The reply tells Dart whether the call reached a splash, not any result from
                    // it.
                    reply.reply(host != null);
                });
        new BasicMessageChannel<>(messenger, "SplashHost.onSplashFinished", new StandardMessageCodec())
                .setMessageHandler((message, reply) -> {
                    SplashHost host = registry.host;
                    if (host != null) host.onSplashFinished();
                    reply.reply(host != null);
                });
        new BasicMessageChannel<>(messenger, "SplashHost.isSelectLgNeeded", new StandardMessageCodec())
                .setMessageHandler((message, reply) -> {
                    SplashHost host = registry.host;
                    // With no splash registered the answer is false, the same as for a splash that
                    // needs no language selection.
                    reply.reply(host != null && host.isSelectLgNeeded());
                });
    }

    /** holds the splash on screen, if any */
    final class Registry {
        private SplashHost host;

        public void register(SplashHost splash) {
            host = splash;
        }

        public void unregister() {
            // Clears whatever is registered, no matter which splash calls it.
            host = null;
        }
    }
}
