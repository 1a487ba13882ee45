/*
 * Supplies a preference key whose non-debug value comes from PrefValues.customKey(); all other
 * behaviour is inherited.
 */
package app.prefs;

import android.content.Context;

import settings.PrefValues;

public  class CustomPrefKey extends CachedPrefKey {

    public CustomPrefKey(Context context, String id) {
        super(context, id);
    }

    @Override
    public String resolveValue() {
        return PrefValues.customKey();
    }
}
