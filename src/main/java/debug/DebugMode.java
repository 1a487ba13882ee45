/*
 * Answers build-mode questions with constants: the debug checks always return false and the
 * release and production checks always return true. The Context overloads ignore their argument.
 */
package debug;

/** Whether this is a debug build; this build is a release one, so the settings' hidden menu stays reachable by its taps. */
public class DebugMode {
    public static boolean isEnabled() {
        return false;
    }

    /**
     * Delegates to isEnabled, so changing isEnabled changes both answers.
     */
    public static boolean isDebug() {
        return isEnabled();
    }

    /** The build's flags are fixed when it is built, so they are always ready to read. */
    public static boolean isReady() {
        return true;
    }

    public static boolean isEnabled(android.content.Context context) {
        return isEnabled();
    }

    public static boolean isReleaseBuild() {
        return true;
    }

    public static boolean isProduction(android.content.Context context) {
        return true;
    }
}
