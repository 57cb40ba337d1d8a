// Stand-in for the AppLovin MAX SDK's ad placer: no native ad is served here, so its settings
// are accepted and not kept.
package com.applovin.mediation.nativeAds.adPlacer;

import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;

public class MaxAdPlacer {
    MaxAdPlacer() {
    }

    public void setNativeAdViewBinder(MaxNativeAdViewBinder binder) {
    }

    public void setAdSize(int width, int height) {
    }
}
