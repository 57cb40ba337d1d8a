// Stand-in for the AppLovin MAX SDK's banner/MREC listener. Here only onAdLoadFailed is ever
// called, since no ad is served.
package com.applovin.mediation;

public interface MaxAdViewAdListener {
    void onAdLoaded(MaxAd ad);

    void onAdDisplayed(MaxAd ad);

    void onAdHidden(MaxAd ad);

    void onAdClicked(MaxAd ad);

    void onAdLoadFailed(String adUnitId, MaxError error);

    void onAdDisplayFailed(MaxAd ad, MaxError error);

    void onAdCollapsed(MaxAd ad);

    void onAdExpanded(MaxAd ad);
}
