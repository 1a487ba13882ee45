/*
 * Contract for an ad that is loaded with a load callback, shown with a show callback, checked for
 * readiness and released with a context.
 */
package ads;

import android.app.Activity;
import android.content.Context;

import callbacks.AdCallbackBase;
import callbacks.AdShowCallback;

public interface AdProvider {

    void load(Activity activity, AdCallbackBase listener);

    void show(Activity activity, AdShowCallback listener);

    void release(Context context);

    boolean isLoaded();

}
