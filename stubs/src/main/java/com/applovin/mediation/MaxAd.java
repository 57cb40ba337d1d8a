// Stand-in for the AppLovin MAX SDK's loaded ad. No ad is served here, so nothing ever hands one
// out; the type exists because the app's listeners name it.
package com.applovin.mediation;

public interface MaxAd {
    MaxAdFormat getFormat();

    String getPlacement();

    String getAdUnitId();
}
