/*
 * Keeps the activity in a package-visible final field.
 */
package androidx.lifecycle;

import android.app.Activity;

/** The settings screen's lifecycle observer; it keeps the screen it watches and adds no step of its own. */
public class SettingLife implements LifecycleObserver {
    final Activity activity;

    public SettingLife(Activity activity) {
        this.activity = activity;
    }
}
