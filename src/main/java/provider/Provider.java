package provider;

/** What a session provides (SessionConfig.getProvider). */
public interface Provider {
}
