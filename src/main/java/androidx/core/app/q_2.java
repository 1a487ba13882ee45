package androidx.core.app;

/** The app's own flag holder (kept under the name its users use): g is set once the first start has run its first-process steps. */
public class q_2 {
    public static boolean g;
}
