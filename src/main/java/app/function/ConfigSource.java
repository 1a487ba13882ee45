package app.function;

/** The native config data that a session transforms (SessionConfig). */
public interface ConfigSource {
}
