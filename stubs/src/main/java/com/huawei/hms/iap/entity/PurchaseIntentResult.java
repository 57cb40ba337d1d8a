// Stand-in for the AppGallery in-app purchase SDK's purchase-intent answer. No purchase can start
// here, so none is ever made.
package com.huawei.hms.iap.entity;

public class PurchaseIntentResult {
    PurchaseIntentResult() {
    }
}
