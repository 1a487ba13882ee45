/*
 * Set on a BaseInterstitialAd; the load success or error of every one of its units reaches it.
 */
package ads.callback;

import android.content.Context;

/** What a placement hears of its loads: an ad is loaded, or the load failed. */
public interface AdCallbackBase {
    void onLoaded(Context context);

    void onFailed(String message);
}
