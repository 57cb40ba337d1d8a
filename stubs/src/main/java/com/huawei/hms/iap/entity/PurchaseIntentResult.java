// Stand-in for the AppGallery in-app purchase SDK's purchase-intent answer: its status starts the
// store's payment screen. No purchase can start here, so none is ever made.
package com.huawei.hms.iap.entity;

import com.huawei.hms.support.api.client.Status;

public class PurchaseIntentResult {
    private final Status status;

    PurchaseIntentResult(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
