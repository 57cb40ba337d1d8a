// Stand-in for the Google User Messaging Platform's consent form. No consent service is reachable
// here, so no form ever loads and nothing implements this.
package com.google.android.ump;

import android.app.Activity;

public interface ConsentForm {
    void show(Activity activity, OnConsentFormDismissedListener listener);

    interface OnConsentFormDismissedListener {
        /** formError is null when the flow completed. */
        void onConsentFormDismissed(FormError formError);
    }
}
