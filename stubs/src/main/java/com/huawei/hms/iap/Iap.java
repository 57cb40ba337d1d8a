// Stand-in for the AppGallery in-app purchase SDK's entry point (Huawei IAP). There is no
// AppGallery here: see IapClient for the answers.
package com.huawei.hms.iap;

import android.app.Activity;

public final class Iap {
    private Iap() {
    }

    public static IapClient getIapClient(Activity activity) {
        return new IapClient();
    }
}
