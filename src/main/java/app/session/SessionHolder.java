/*
 * Lazily puts the shared SessionConfig singleton into an AtomicReference on the first getConfig
 * call. compareAndSet lets racing threads install it only once, and every caller then reads that
 * same instance.
 */
package app.session;

import java.util.concurrent.atomic.AtomicReference;

public final class SessionHolder {

    private static final SessionHolder instance = new SessionHolder();

    private final AtomicReference<SessionConfig> config = new AtomicReference<>();

    SessionHolder() {
    }

    public static SessionHolder getInstance() {
        return instance;
    }

    public SessionConfig getConfig() {
        if (config.get() == null) {
            config.compareAndSet(null, SessionConfig.getInstance());
        }
        return config.get();
    }
}
