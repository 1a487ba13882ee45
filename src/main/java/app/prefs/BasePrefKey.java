/*
 * Holds one preference key chosen at construction: the given id in debug mode, otherwise the
 * subclass's resolveValue result.
 */
package app.prefs;

import android.content.Context;
import android.util.Log;

import app.res.StringResolver;

import debug.DebugMode;

public  abstract class BasePrefKey {
    public String key;
    private final String fallback;

    public BasePrefKey(Context context, String id) {
        this.fallback = id;
        init(context, id);
    }

    /**
     * When DebugMode is not ready, logs an error naming the id and the concrete class, but still
     * returns the stored key.
     */
    public String getKey() {
        if (!DebugMode.isReady()) {
            Log.e(StringResolver.resolve("",""),
                    StringResolver.resolve("","") +
                            fallback +
                            StringResolver.resolve("","") +
                            getClass().getSimpleName());
        }
        return key;
    }

    public abstract String resolveValue();

    /**
     * Runs from the constructor, so a subclass's resolveValue sees that subclass's own fields
     * still at default values.
     */
    public void init(Context context, String id) {
        if (DebugMode.isEnabled(context)) {
            this.key = id;
        } else {
            this.key = resolveValue();

        }
    }


}
