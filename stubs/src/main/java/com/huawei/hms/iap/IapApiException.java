// Stand-in for the AppGallery in-app purchase SDK's failure, as a failed task carries it.
package com.huawei.hms.iap;

public class IapApiException extends Exception {
    private static final long serialVersionUID = 1L;

    public IapApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
    }
}
