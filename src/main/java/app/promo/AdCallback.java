/*
 * Callback with two outcomes that AdDisplayManager passes to the interstitial loader.
 */
package app.promo;

public interface AdCallback {
    void onAdClosed();
    void onAdFailed();
}
