// Stand-in for the AppLovin MAX SDK's native ad loader: no ad is served here; every load ends in
// onNativeAdLoadFailed.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.impl.mediation.MaxErrorImpl;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    /** Accepted and dropped: no ad request is ever sent. */
    public void setLocalExtraParameter(String key, Object value) {
    }

    /** Posts onNativeAdLoadFailed (code 204) on the main looper; the given view stays empty. */
    public void loadAd(MaxNativeAdView nativeAdView) {
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onNativeAdLoadFailed(adUnitId, MaxErrorImpl.noAdServed());
            }
        });
    }
}
