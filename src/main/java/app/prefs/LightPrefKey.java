/*
 * Supplies a preference key whose non-debug value comes from PrefValues.lightKey(); all other
 * behaviour is inherited.
 */
package app.prefs;

import android.content.Context;

import settings.PrefValues;

public  class LightPrefKey extends CachedPrefKey {
    public LightPrefKey(Context context, String id) {
        super(context, id);
    }

    @Override
    public String resolveValue() {
        return PrefValues.lightKey();
    }
}
