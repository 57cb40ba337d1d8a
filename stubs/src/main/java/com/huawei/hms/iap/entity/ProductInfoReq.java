// Stand-in for the AppGallery in-app purchase SDK's product-info request.
package com.huawei.hms.iap.entity;

import java.util.List;

public class ProductInfoReq {
    /** Accepted and not kept: there is no product catalogue here, whatever the type. */
    public void setPriceType(int priceType) {
    }

    /** Accepted and not kept: there is no product catalogue here. */
    public void setProductIds(List<String> productIds) {
    }
}
