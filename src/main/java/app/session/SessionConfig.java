/*
 * Process-wide singleton with a provider accessor that returns null and a transform that hands its
 * ConfigSource argument back unchanged.
 */
package app.session;

import app.function.ConfigSource;
import provider.Provider;

public class SessionConfig {
    private static final SessionConfig instance = new SessionConfig();

    public static SessionConfig getInstance() {
        return instance;
    }

    public Provider getProvider() {
        return null;
    }

    public ConfigSource transform(ConfigSource nativeData) {
        return nativeData;
    }
}
