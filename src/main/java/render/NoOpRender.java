/*
 * Holds one static method that does nothing when called.
 */
package render;

public final class NoOpRender {
    public static void noOp() { /* nothing */ }
}
