/*
 * Four process-wide mutable strings, each starting empty; any class may reassign them.
 */
package values;

/** Values the page script hands the bridge for its api requests (empty until it does). */
public class ConfigValues {
    public static String sharedKey = "", refererValue = "", cookieValue = "", originValue = "";
}
