// Stand-in for the Google User Messaging Platform's consent information. There is no consent
// service here: every update succeeds, synchronously, with consent NOT_REQUIRED.
package com.google.android.ump;

import android.app.Activity;

public final class ConsentInformation {
    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    ConsentInformation() {
    }

    /** Consent is not required here: calls successListener before returning. */
    public void requestConsentInfoUpdate(Activity activity,
                                         ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener successListener,
                                         OnConsentInfoUpdateFailureListener failureListener) {
        successListener.onConsentInfoUpdateSuccess();
    }
}
