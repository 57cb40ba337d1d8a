// Stand-in for the AppGallery in-app purchase SDK's product info: a product's price as the store
// shows it. There is no product catalogue here, so none is ever made.
package com.huawei.hms.iap.entity;

public class ProductInfo {
    private final String price;

    ProductInfo(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
