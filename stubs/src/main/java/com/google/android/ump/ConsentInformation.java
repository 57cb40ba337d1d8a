// Stand-in for the Google User Messaging Platform's consent information. There is no consent
// service here: every update succeeds, synchronously, with consent NOT_REQUIRED.
package com.google.android.ump;

import android.app.Activity;

public final class ConsentInformation {
    public interface ConsentStatus {
        int UNKNOWN = 0;
        int NOT_REQUIRED = 1;
        int REQUIRED = 2;
        int OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    private volatile int consentStatus = ConsentStatus.UNKNOWN;

    ConsentInformation() {
    }

    /** Sets the status to NOT_REQUIRED and calls successListener before returning. */
    public void requestConsentInfoUpdate(Activity activity,
                                         ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener successListener,
                                         OnConsentInfoUpdateFailureListener failureListener) {
        consentStatus = ConsentStatus.NOT_REQUIRED;
        successListener.onConsentInfoUpdateSuccess();
    }

    /** UNKNOWN until the first update, then NOT_REQUIRED. */
    public int getConsentStatus() {
        return consentStatus;
    }
}
