package debug;

/** Whether this is a debug build; this build is a release one, so the settings' hidden menu stays reachable by its taps. */
public class DebugMode {
    public static boolean isEnabled() {
        return false;
    }
}
