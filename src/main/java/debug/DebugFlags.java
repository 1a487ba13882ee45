package debug;

/** The app's debug switch: extra logging and short config intervals while it is on. */
public class DebugFlags {
    public static boolean enabled;
}
