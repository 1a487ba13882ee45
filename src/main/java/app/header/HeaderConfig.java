/*
 * Keeps three process-wide strings, each starting empty, that any caller can read or overwrite.
 */
package app.header;

/** Header and cookie values a signed-in site page hands to the search parser (remembered once read). */
public class HeaderConfig {
    public static String headerValue = "", cookieValue = "", extraHeaderValue = "";
}
