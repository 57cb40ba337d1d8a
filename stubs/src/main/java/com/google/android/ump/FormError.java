// Stand-in for the Google User Messaging Platform's error.
package com.google.android.ump;

public final class FormError {
    /** Error codes, as the real platform numbers them. */
    public interface ErrorCode {
        int INTERNET_ERROR = 2;
    }

    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
