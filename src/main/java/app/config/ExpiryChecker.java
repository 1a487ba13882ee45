/*
 * Tells whether more than a given number of minutes has passed since a millisecond timestamp.
 */
package app.config;

public class ExpiryChecker {
    public static boolean isExpired(long lastTimestamp, int maxMinutes) {
        return System.currentTimeMillis() - lastTimestamp > maxMinutes * 60_000L;
    }
}
