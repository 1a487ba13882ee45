/*
 * A callback that receives one Bundle; the implementation decides what to do with it.
 */
package listener;

import android.os.Bundle;

public interface BundleCallback {
    void onBundle(Bundle bundle);
}
