/*
 * Declares a single-method callback that the confirm dialog invokes when the user confirms; the
 * outer class holds nothing else.
 */
package confirm;

/** The two-button confirm dialog's callback (MediaFileActions.showTwoButtonDialog). */
public class ConfirmDialog {
    public interface ActionCallback {
        void onConfirm();
    }
}
