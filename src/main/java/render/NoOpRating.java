/*
 * Holds one static method that does nothing when called.
 */
package render;

public final class NoOpRating {
    public static void noOp() { /* nothing */ }
}
