// Stand-in for the AppLovin MAX SDK's error value: the one error every ad load ends in here.
package com.applovin.impl.mediation;

import com.applovin.mediation.MaxError;

public final class MaxErrorImpl implements MaxError {
    /** The code the failure callbacks carry: no fill, as no ad network is reachable here. */
    public static final int NO_FILL = 204;

    private final int code;
    private final String message;

    public MaxErrorImpl(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** The error of every ad load here. */
    public static MaxError noAdServed() {
        return new MaxErrorImpl(NO_FILL, "No ad is served here: there is no ad network to reach");
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "MaxError{code=" + code + ", message=" + message + "}";
    }
}
