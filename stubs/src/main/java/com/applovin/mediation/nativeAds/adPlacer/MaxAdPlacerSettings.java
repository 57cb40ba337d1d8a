// Stand-in for the AppLovin MAX SDK's ad placer settings. The positions are accepted and not
// kept: no native ad is served here, so no ad row is ever placed.
package com.applovin.mediation.nativeAds.adPlacer;

public class MaxAdPlacerSettings {
    public MaxAdPlacerSettings(String adUnitId) {
    }

    public void addFixedPosition(int position) {
    }

    public void setRepeatingInterval(int interval) {
    }

    public void setMaxPreloadedAdCount(int count) {
    }
}
