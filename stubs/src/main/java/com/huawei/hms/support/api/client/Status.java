// Stand-in for the HMS status that a purchase-intent answer carries: it starts the store's payment
// screen. No purchase intent succeeds here (see IapClient), so none is ever made.
package com.huawei.hms.support.api.client;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public class Status {
    private final PendingIntent resolution;

    public Status(PendingIntent resolution) {
        this.resolution = resolution;
    }

    /** Starts the payment screen; its answer comes back to the activity's onActivityResult. */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        activity.startIntentSenderForResult(resolution.getIntentSender(), requestCode, null, 0, 0, 0);
    }
}
