// Stand-in for the AppGallery in-app purchase SDK's owned-purchases request.
package com.huawei.hms.iap.entity;

public class OwnedPurchasesReq {
    private int priceType = -1;

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public int getPriceType() {
        return priceType;
    }
}
