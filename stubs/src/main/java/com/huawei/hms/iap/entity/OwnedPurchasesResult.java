// Stand-in for the AppGallery in-app purchase SDK's owned-purchases answer: the ids of the owned
// products.
package com.huawei.hms.iap.entity;

import java.util.Collections;
import java.util.List;

public class OwnedPurchasesResult {
    private final List<String> itemList;

    public OwnedPurchasesResult(List<String> productIds) {
        this.itemList = Collections.unmodifiableList(productIds);
    }

    public List<String> getItemList() {
        return itemList;
    }
}
