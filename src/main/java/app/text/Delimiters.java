/*
 * Returns a comma, the separator between keywords in remote config lists.
 */
package app.text;

/** The separator of the keyword lists in the remote config. */
public class Delimiters {
    public static String separator() {
        return ",";
    }
}
