// Stand-in for the AppLovin MAX SDK's error, as the failure callbacks report it.
package com.applovin.mediation;

public interface MaxError {
    int getCode();

    String getMessage();
}
