// Stand-in for the Google User Messaging Platform's entry point. There is no consent service
// here: consent is never required, and a form asked for explicitly fails to load. Every listener
// is called synchronously, before the call returns.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public final class UserMessagingPlatform {
    private static ConsentInformation consentInformation;

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }

    private UserMessagingPlatform() {
    }

    /** One instance per app. */
    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (consentInformation == null) {
            consentInformation = new ConsentInformation();
        }
        return consentInformation;
    }

    /** Always calls failureListener with an INTERNET_ERROR: no consent service is reachable. */
    public static void loadConsentForm(Context context,
                                       OnConsentFormLoadSuccessListener successListener,
                                       OnConsentFormLoadFailureListener failureListener) {
        failureListener.onConsentFormLoadFailure(new FormError(FormError.ErrorCode.INTERNET_ERROR,
                "No consent form loaded: no consent service is reachable here"));
    }

    /** Consent is not required here, so the listener is called at once with a null error. */
    public static void loadAndShowConsentFormIfRequired(Activity activity,
                                                        ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }
}
