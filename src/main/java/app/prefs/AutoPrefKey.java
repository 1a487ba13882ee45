/*
 * Supplies a preference key whose non-debug value comes from PrefValues.autoKey(); all other
 * behaviour is inherited.
 */
package app.prefs;

import android.content.Context;

import settings.PrefValues;

public  class AutoPrefKey extends CachedPrefKey {
    public AutoPrefKey(Context context, String id) {
        super(context, id);
    }

    @Override
    public String resolveValue() {
        return PrefValues.autoKey();
    }
}
