/*
 * One static flag, false in each new process until some code sets it.
 */
package androidx.core.app;

/** The app's own flag holder: firstRunInThisProcess is set once the first start has run its first-process steps. */
public class FirstRunState {
    public static boolean firstRunInThisProcess;
}
