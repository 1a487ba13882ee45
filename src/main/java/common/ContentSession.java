/*
 * A single process-wide mutable token that any caller can read or replace.
 */
package common;

/** The token the content-page api wants in its header; empty until a session sets it. */
public class ContentSession {
    public static String token = "";
}
