package app.prefs;

import android.content.Context;

import settings.PrefValues;

public  class LightPrefKey extends CachedPrefKey {
    public LightPrefKey(Context c, String k) {
        super(c, k);
    }

    @Override
    public String resolveValue() {
        return PrefValues.lightKey();
    }
}
