/*
 * Adds getDefaultKey, which returns the same key as getKey and triggers the same log.
 */
package app.prefs;

import android.content.Context;

public  abstract class CachedPrefKey extends BasePrefKey {

    public CachedPrefKey(Context context, String id) {
        super(context, id);
    }

    public String getDefaultKey() {
        return getKey();
    }
}
