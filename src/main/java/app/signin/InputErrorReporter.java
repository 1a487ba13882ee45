/*
 * Sets the localized invalid-email error on the given field, whatever text it was passed. One
 * shared instance serves all callers.
 */
package app.signin;

import android.app.Activity;
import android.widget.EditText;

import app.res.StringRes;

/** Marks an e-mail field whose text is no address. */
final class InputErrorReporter {
    static final InputErrorReporter INSTANCE = new InputErrorReporter();

    void report(Activity activity, EditText field, String email) {
        field.setError(activity.getString(StringRes.ERROR_INVALID_EMAIL));
    }
}
