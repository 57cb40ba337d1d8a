// Stand-in for the AppGallery in-app purchase SDK's owned-purchases answer: here each entry is a
// product id (the real SDK gives purchase data as JSON).
package com.huawei.hms.iap.entity;

import java.util.Collections;
import java.util.List;

public class OwnedPurchasesResult {
    private final List<String> inAppPurchaseDataList;

    public OwnedPurchasesResult(List<String> productIds) {
        this.inAppPurchaseDataList = Collections.unmodifiableList(productIds);
    }

    public List<String> getInAppPurchaseDataList() {
        return inAppPurchaseDataList;
    }
}
