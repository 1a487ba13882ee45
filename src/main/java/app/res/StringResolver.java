/*
 * Five interchangeable pass-through methods each return their value argument unchanged and ignore
 * the key. Any caller gets back exactly what it passed.
 */
package app.res;

/**
 * The app's string hider. Its callers pass ("", "") where the hidden text stood; nothing is
 * decoded here: each method hands back its first argument.
 */
public final class StringResolver {
    /**
     * The private constructor keeps the holder from being instantiated.
     */
    private StringResolver() {
    }

    public static String resolve(String value, String key) {
        return value;
    }

    public static String decode(String value, String key) {
        return value;
    }

    public static String a(String value, String key) {
        return value;
    }

    public static String of(String value, String key) {
        return value;
    }

    public static String decrypt(String value, String key) {
        return value;
    }
}
