/*
 * Six process-wide, reassignable strings; every reader gets whatever was written last.
 */
package session;

/** Auth values the resolver adds to some site requests; empty until a signed-in page supplies them. */
public class AuthHeaders {
    public static String asbdId = "", igCsrfToken = "", appId = "", authorization = "", csrfToken = "", guestToken = "";
}
