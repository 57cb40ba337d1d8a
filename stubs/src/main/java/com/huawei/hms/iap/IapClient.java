// Stand-in for the AppGallery in-app purchase SDK's client (Huawei IAP). There is no AppGallery
// and no payment here: the answer is always unpaid. Owned purchases are only those a test
// recorded with recordPurchase; a purchase request always fails and records nothing, and there is
// no product catalogue to give a price.
package com.huawei.hms.iap;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;

import java.util.ArrayList;
import java.util.List;

public final class IapClient {
    /** Status code of every failed purchase here: the order failed. */
    public static final int ORDER_STATE_FAILED = -1;

    private static final List<String> recordedPurchases = new ArrayList<>();

    public interface PriceType {
        int IN_APP_NONCONSUMABLE = 1;
    }

    IapClient() {
    }

    /**
     * Test-only: records that the user owns the non-consumable productId, as if it had been
     * bought. Nothing in the app or in these stand-ins calls it; only a test does.
     */
    public static void recordPurchase(String productId) {
        synchronized (recordedPurchases) {
            if (!recordedPurchases.contains(productId)) {
                recordedPurchases.add(productId);
            }
        }
    }

    /** Test-only: forgets every recorded purchase (static state outlives a single test). */
    public static void clearRecordedPurchases() {
        synchronized (recordedPurchases) {
            recordedPurchases.clear();
        }
    }

    /**
     * Succeeds with the product ids recorded by recordPurchase when the request asks for
     * IN_APP_NONCONSUMABLE, and with an empty list otherwise. Without a test's call: none.
     */
    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        List<String> owned = new ArrayList<>();
        if (req.getPriceType() == PriceType.IN_APP_NONCONSUMABLE) {
            synchronized (recordedPurchases) {
                owned.addAll(recordedPurchases);
            }
        }
        return Tasks.forResult(new OwnedPurchasesResult(owned));
    }

    /** Always fails with an IapApiException (ORDER_STATE_FAILED): there is no payment here. */
    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        return Tasks.forException(new IapApiException(ORDER_STATE_FAILED,
                "Purchase of " + req.getProductId() + " was not completed: there is no payment service here"));
    }

    /** Always fails with an IapApiException (ORDER_STATE_FAILED): there is no product catalogue here. */
    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        return Tasks.forException(new IapApiException(ORDER_STATE_FAILED,
                "No product info: there is no product catalogue here"));
    }
}
