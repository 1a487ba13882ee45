/*
 * Returns a constant false, taking no input and keeping no state.
 */
package util;

/** Whether the search field's suggestions are held back (CommonSearchView); nothing here holds them. */
public class SearchGuard {
    public static boolean isBlocked() {
        return false;
    }
}
