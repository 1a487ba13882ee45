/*
 * Supplies a preference key whose non-debug value comes from PrefValues.darkKey(); all other
 * behaviour is inherited.
 */
package app.prefs;

import android.content.Context;

import settings.PrefValues;

public  class DarkPrefKey extends CachedPrefKey {

    public DarkPrefKey(Context context, String id) {
        super(context, id);
    }

    @Override
    public String resolveValue() {
        return PrefValues.darkKey();
    }
}
