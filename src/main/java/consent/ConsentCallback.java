package consent;

/**
 * Callback interface for consent operations.
 * Called when consent form is ready to be shown and when consent status is determined.
 */
public interface ConsentCallback {
    /**
     * Called when consent form is being shown.
     */
    void onFormStart();

    /**
     * Called when consent form has been loaded successfully.
     */
    void onFormLoaded();

    /**
     * Called when the consent flow fails or ends without a form to show.
     * @param error Message describing the outcome.
     */
    void onError(String error);

    /**
     * Called after consent form is shown and user has made a choice.
     * @param consentStatus The consent status.
     */
    void onConsentStatus(int consentStatus);
}
