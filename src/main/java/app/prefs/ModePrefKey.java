/*
 * Chooses between the alternate and the normal mode key by useAlternate.
 */
package app.prefs;

import android.content.Context;

import settings.PrefValues;

public  class ModePrefKey extends CachedPrefKey {

    private boolean useAlternate;

    public ModePrefKey(Context context, String id) {
        super(context, id);
    }

    /**
     * Called from the superclass constructor, when useAlternate is still false, so construction
     * always takes modeKey().
     */
    @Override
    public String resolveValue() {
        return useAlternate
                ? PrefValues.alternateModeKey()
                : PrefValues.modeKey();
    }
}
