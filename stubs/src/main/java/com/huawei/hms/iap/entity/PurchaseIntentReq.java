// Stand-in for the AppGallery in-app purchase SDK's purchase request.
package com.huawei.hms.iap.entity;

public class PurchaseIntentReq {
    private String productId;

    /** Accepted and not kept: no purchase is ever made here, whatever its type. */
    public void setPriceType(int priceType) {
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }
}
