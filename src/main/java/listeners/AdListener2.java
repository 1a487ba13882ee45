/*
 * A pair of callbacks for one full-screen ad, reported in two separate calls.
 */
package listeners;

/** What the caller of a full-screen ad hears: whether it showed, then that it was dismissed. */
public interface AdListener2 {
    void onResult(boolean success);

    void onDismiss();
}
