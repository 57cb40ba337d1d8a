// Stand-in for the AppGallery in-app purchase SDK's failure, as a failed task carries it.
package com.huawei.hms.iap;

public class IapApiException extends Exception {
    private static final long serialVersionUID = 1L;

    private final int statusCode;

    public IapApiException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
