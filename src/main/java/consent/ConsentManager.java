/*
 * Runs the Google User Messaging Platform consent flow through one shared instance. requestConsent
 * or requestConsentWithSettings refreshes the consent info. When consent is still required and a
 * form is available, loadConsentForm fetches the form and reports onFormLoaded; the caller then
 * calls showConsentForm to display it and gets onConsentStatus after the form is dismissed. Other
 * outcomes, including consent already obtained or not required, go to onError with a resolved
 * message, and exceptions are also sent to ErrorReporter. The fields carry state between these
 * asynchronous steps, and reset clears them along with the singleton.
 */
package consent;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import app.report.ErrorReporter;

import app.res.StringResolver;

public class ConsentManager {

    /**
     * Created lazily by getInstance and cleared by reset, so the next getInstance call after a
     * reset builds a fresh manager.
     */
    private static ConsentManager instance;
    /**
     * Set by each consent request. reset nulls it, so the asynchronous listeners check for null
     * before reading it.
     */
    private ConsentInformation consentInformation;
    /**
     * Filled only by a successful form load and read by showConsentForm. It stays null until then,
     * and showConsentForm reports an error while it is null.
     */
    private ConsentForm consentForm;
    /**
     * Holds the most recent callback passed to a request. showConsentForm and its dismissal
     * listener report through this field, while the request and load listeners use the callback
     * captured from their own call.
     */
    private ConsentCallback callback;
    static final String LOG_TAG = StringResolver.resolve("", "");

    private ConsentManager() {

    }

    public static ConsentManager getInstance() {
        if (instance == null) {
            instance = new ConsentManager();
        }
        return (instance);
    }

    /**
     * Maps a UMP consent status to a resolved label for log lines. Any value other than the three
     * listed, such as UNKNOWN, falls through to the default label.
     */
    public static String consentStatusName(int status) {
        switch (status) {
            case ConsentInformation.ConsentStatus.NOT_REQUIRED:
                return StringResolver.resolve("", "");
            case ConsentInformation.ConsentStatus.REQUIRED:
                return StringResolver.resolve("", "");
            case ConsentInformation.ConsentStatus.OBTAINED:
                return StringResolver.resolve("", "");
            default:
                return StringResolver.resolve("", "");
        }
    }

    public void requestConsent(Activity activity, ConsentCallback consentCallback) {
        requestConsentWithSettings(activity, consentCallback, null);
    }

    /**
     * Stores the callback, builds request parameters that mark the user as not under the age of
     * consent, adds debug settings only when they are given, and asks UMP to refresh the consent
     * info for the activity. The outcome arrives later on one of the two listeners. requestConsent
     * calls this with null debug settings.
     */
    public void requestConsentWithSettings(Activity activity, ConsentCallback consentCallback, ConsentDebugSettings debugSettings) {
        final Context context = activity.getApplicationContext();
        this.callback = consentCallback;
        try {
            ErrorReporter.getInstance().log(context, StringResolver.resolve("", ""));
            ConsentRequestParameters.Builder builder = new ConsentRequestParameters.Builder();
            builder.setTagForUnderAgeOfConsent(false);
            if (debugSettings != null) {
                builder.setConsentDebugSettings(debugSettings);
            }
            ConsentRequestParameters params = builder.build();
            consentInformation = UserMessagingPlatform.getConsentInformation(context);
            consentInformation.requestConsentInfoUpdate(
                    activity,
                    params,
                    new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                        @Override
                        public void onConsentInfoUpdateSuccess() {
                            // If reset ran before this update arrived, the listener returns
                            // silently and no callback method is invoked.
                            if (consentInformation == null) {
                                return;
                            }
                            ErrorReporter.getInstance().log(context, StringResolver.resolve("", "") + consentStatusName(consentInformation.getConsentStatus()));
                            // OBTAINED and NOT_REQUIRED both end the flow here: nothing is loaded
                            // and the callback gets onError, so an onError at this point does not
                            // mean a failure.
                            if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED || consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
                                //Consent already obtained or not required
                                if (consentCallback != null) {
                                    consentCallback.onError(StringResolver.resolve("", ""));
                                }
                                return;
                            }
                            ErrorReporter.getInstance().log(context, StringResolver.resolve("", "") + consentInformation.isConsentFormAvailable());
                            // Statuses other than those two reach this point. Without an available
                            // form, the caller gets onError instead of onFormLoaded.
                            if (consentInformation.isConsentFormAvailable()) {
                                //Consent form available, load it
                                loadConsentForm(context, consentCallback);
                            } else if (consentCallback != null) {
                                consentCallback.onError(StringResolver.resolve("", ""));
                            }
                        }
                    },
                    new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                        @Override
                        public void onConsentInfoUpdateFailure(FormError formError) {
                            // The message is a resolved prefix followed by the UMP error text; it
                            // is logged and then passed to onError.
                            String error = StringResolver.resolve("", "") + formError.getMessage();
                            ErrorReporter.getInstance().log(context, error);
                            if (consentCallback != null) {
                                consentCallback.onError(error);
                            }
                        }
                    }
            );
        } catch (Throwable t) {
            // Exceptions thrown while building or sending the request are reported and forwarded
            // to onError with their message appended.
            ErrorReporter.getInstance().report(context, t);
            if (consentCallback != null) {
                consentCallback.onError(StringResolver.resolve("", "") + t.getMessage());
            }
        }
    }

    /**
     * Loads the form using the application context. On success it keeps the form in consentForm
     * for showConsentForm and calls onFormLoaded; on failure it logs the error and calls onError.
     */
    private void loadConsentForm(Context context, ConsentCallback consentCallback) {
        try {
            // Load a consent form.
            UserMessagingPlatform.loadConsentForm(context,
                    new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                        @Override
                        public void onConsentFormLoadSuccess(ConsentForm consentFormRef) {
                            consentForm = consentFormRef;
                            if (consentCallback != null) {
                                consentCallback.onFormLoaded();
                            }
                        }
                    },
                    new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                        @Override
                        public void onConsentFormLoadFailure(FormError formError) {
                            String error = StringResolver.resolve("", "");
                            // A null FormError leaves the base message without any detail text.
                            if (formError != null) {
                                error = StringResolver.resolve("", "") + formError.getMessage();
                            }
                            ErrorReporter.getInstance().log(context, error);
                            if (consentCallback != null) {
                                consentCallback.onError(error);
                            }
                        }
                    }
            );
        } catch (Throwable t) {
            ErrorReporter.getInstance().report(context, t);
            if (consentCallback != null) {
                consentCallback.onError(StringResolver.resolve("", "") + t.getMessage());
            }
        }
    }

    /**
     * Needs a form from a completed load. It calls onFormStart, shows the form over the activity
     * and, after dismissal, reports the current consent status. It calls onError instead if the
     * dismissal carried an error or reset cleared the consent info in the meantime.
     */
    public void showConsentForm(Activity activity) {
        final Context context = activity.getApplicationContext();
        try {
            if (consentForm != null) {
                if (callback != null) {
                    callback.onFormStart();
                }
                consentForm.show(
                        activity,
                        new ConsentForm.OnConsentFormDismissedListener() {
                            @Override
                            public void onConsentFormDismissed(FormError formError) {
                                if (formError != null || consentInformation == null) {
                                    String error = StringResolver.resolve("", "") + (formError != null ? formError.getMessage() : "");
                                    ErrorReporter.getInstance().log(context, error);
                                    if (callback != null) {
                                        callback.onError(error);
                                    }
                                }
                                else {
                                    // The status is read again after dismissal, so it reflects the
                                    // user's choice, for example OBTAINED after the user accepts.
                                    ErrorReporter.getInstance().log(context, StringResolver.resolve("", "") + consentStatusName(consentInformation.getConsentStatus()));
                                    if (callback != null) {
                                        callback.onConsentStatus(consentInformation.getConsentStatus());
                                    }
                                }
                            }
                        }
                );
            }
            else {
                // When no form has been loaded, the call is reported as an error rather than
                // ignored.
                if (callback != null) {
                    callback.onError(StringResolver.resolve("", ""));
                }
            }
        } catch (Throwable t) {
            ErrorReporter.getInstance().report(context, t);
            if (callback != null) {
                callback.onError(StringResolver.resolve("", "") + t.getMessage());
            }
        }
    }

    /**
     * Reset the consent manager state.
     */
    public void reset() {
        // Clearing the fields and the static instance means a later getInstance starts from
        // nothing. An update listener still pending on this object finds consentInformation null
        // and returns.
        this.consentInformation = null;
        this.consentForm = null;
        this.callback = null;
        instance = null;
    }

}
